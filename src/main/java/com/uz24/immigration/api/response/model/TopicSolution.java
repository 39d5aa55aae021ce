/*
 * Holds one question's answer. position and type identify the question. The constructor takes all
 * four answer forms at once, and the public non-final fields can be changed in place later.
 */
package com.uz24.immigration.api.response.model;

import java.util.HashMap;
import java.util.List;

/**
 * 一道题的答案：输入题存 maps，单选存 key，多选存 keys，分类题存 sortClasses
 */
public class TopicSolution {
	public int position;
	public String type;
	public String key;
	public List<String> keys;
	public HashMap<String, String> maps;
	public List<TopicCategory.SortClass> sortClasses;

	public TopicSolution(int position, String type, String key, List<String> keys,
			HashMap<String, String> maps, List<TopicCategory.SortClass> sortClasses) {
		this.position = position;
		this.type = type;
		this.key = key;
		this.keys = keys;
		this.maps = maps;
		this.sortClasses = sortClasses;
	}
}
