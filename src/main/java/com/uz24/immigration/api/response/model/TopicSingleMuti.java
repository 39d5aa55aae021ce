package com.uz24.immigration.api.response.model;

/**
 * 单选题（tag_type 1）和多选题（tag_type 2），选项与输入题相同
 */
public class TopicSingleMuti extends TopicInput {
}
