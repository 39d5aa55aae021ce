/*
 * Fixes the library's generic page response to Project items under one concrete class name.
 */
package com.uz24.immigration.adapter.page;

import com.uz24.immigration.api.response.model.Project;

import sdk.page.BasicPageResponse;

public class ProjectPageResponse extends BasicPageResponse<Project> {
	
}
