/*
 * Binds each pay record to one list row through the QuickAdapter base, which calls convert once
 * per row. convert puts the game name, the formatted creation time, the amount, and the pay-type
 * label and icon into views looked up by id on the row helper. All rows use the one layout passed
 * to the constructor, since this adapter takes the single-layout path of QuickAdapter.
 */
package com.mimeno.pay.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.AbsListView;

import com.mimeno.R;
import com.mimeno.openapi.bean.UserPayInfoRecord;
import com.mimeno.utils.DateUtil;
import com.mimeno.utils.constants.CommonEnum;

import java.util.List;

public class GameExpensesRecordAdapter extends QuickAdapter<UserPayInfoRecord> {

    public GameExpensesRecordAdapter(Activity activity, AbsListView mAbsListView, int layoutResId, List<UserPayInfoRecord> data) {
        super(activity, mAbsListView, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, UserPayInfoRecord item, int position) {
        // An empty or null game name shows the no-content string instead, so this field is never
        // blank.
        helper.setText(R.id.tv_expenses_record_gamename, TextUtils.isEmpty(item.gameName) ? getActivity().getString(R.string.tv_no_content) : item.gameName);
        helper.setText(R.id.tv_expenses_record_time, DateUtil.getFormatMilisDate(item.createTime));
        // String.valueOf prints the raw number with no rounding or currency format.
        helper.setText(R.id.tv_expenses_record_price, String.valueOf(item.money));
        // Only payType 1 and 2 are mapped to a label and icon. Any other value clears both, so a
        // recycled row keeps nothing of its last record.
        switch (item.payType){
            case CommonEnum.PayType.ALI_PAY:
                helper.setText(R.id.tv_expenses_record_paytype, getActivity().getString(R.string.tv_ali_pay));
                helper.setImageResource(R.id.iv_pay_icon, R.drawable.ali_pay_icon);
                break;
            case CommonEnum.PayType.WX_PAY:
                helper.setText(R.id.tv_expenses_record_paytype, getActivity().getString(R.string.tv_wx_pay));
                helper.setImageResource(R.id.iv_pay_icon, R.drawable.wx_pay_icon);
                break;
            default:
                helper.setText(R.id.tv_expenses_record_paytype, "");
                helper.setImageResource(R.id.iv_pay_icon, 0);
                break;
        }
    }
}
