/*
 * Holds the page count of a paged server reply.
 */
package com.mimeno.data.bean.base;

/**
 * 分页数据
 */
public class BaseLimitPageBean {

	public int totalPage;
}
