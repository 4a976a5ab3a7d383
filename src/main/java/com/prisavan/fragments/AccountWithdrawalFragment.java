package com.prisavan.fragments;

/**
 * 账户明细“可提现”列表：与“全部”同一种列表，显示哪类记录由 AccountDetailActivity 请求时决定。
 */
public class AccountWithdrawalFragment extends AccountAllFragment {
}
