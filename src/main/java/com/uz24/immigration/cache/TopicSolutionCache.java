/*
 * Holds a list of topic solutions behind a getter and setter. The list is stored exactly as passed
 * in, with no copy and no null check.
 */
package com.uz24.immigration.cache;

import com.uz24.immigration.api.response.model.TopicSolution;

import java.util.List;

/**
 * 话题方案缓存
 */
public class TopicSolutionCache {
	List<TopicSolution> solutions;

	public TopicSolutionCache(List<TopicSolution> solutions) {
		this.solutions = solutions;
	}

	public List<TopicSolution> getSolutions() {
		return solutions;
	}

	public void setSolutions(List<TopicSolution> solutions) {
		this.solutions = solutions;
	}
	
	
}
