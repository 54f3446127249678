package com.synedex.assistantnew.data.local.bean.vip;

/**
 * 会员商品信息中的一项（VipProductInfo.itemList 的元素），没有成员被读取
 */
public class VipProductItem {
}
