/*
 * Names a page response whose items are Project objects; it adds no members of its own.
 */
package com.uz24.immigration.adapter.page;

import com.uz24.immigration.api.response.model.Project;

import sdk.page.BasicPageResponse;

public class MyFavorModelPageResponse extends BasicPageResponse<Project> {
	
}
