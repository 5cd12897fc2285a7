/*
 * One page of recharge records: BaseLimitPageBean paging fields plus UserPayInfoRecord entries.
 */
package com.mimeno.openapi.bean;

import com.mimeno.data.bean.base.BaseLimitPageBean;

import java.util.List;

/**
 * <p/>个人中心-充值记录
 */
public class UserPayInfoRecordData extends BaseLimitPageBean {
    public List<UserPayInfoRecord> dataList;
}
