/*
 * Horizontal card that inflates its own layout into itself, caches its status, description, action
 * and icon views, and switches the texts between member and non-member states through
 * setVipStatus. Callers attach a listener to the action text view through
 * setOnActionClickListener.
 */
package com.norrarix.hyshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miberen.mmps.R;

public class VipCardView extends LinearLayout {
    public TextView tvVipStatus;
    public TextView tvVipDesc;
    public TextView tvVipAction;
    public ImageView ivVipIcon;
    public boolean isVip;
    public boolean hasPoints;

    public VipCardView(Context context) {
        this(context, null);
    }

    public VipCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, the layout's views are added under this LinearLayout, so the
        // findViewById calls below can resolve them.
        LayoutInflater.from(context).inflate(R.layout.view_vip_card, this, true);

        tvVipStatus = findViewById(R.id.tv_vip_status);
        tvVipDesc = findViewById(R.id.tv_vip_desc);
        tvVipAction = findViewById(R.id.tv_vip_action);
        ivVipIcon = findViewById(R.id.iv_vip_icon);

        // 设置深色背景
        setBackgroundResource(R.drawable.bg_vip_card_dark);
        // Orientation is set in code, so it overrides any orientation given in the XML attributes
        // passed to the constructor.
        setOrientation(HORIZONTAL);

        // 默认显示普通用户状态
        setVipStatus(false, "2025-12-28", false, 0);
    }

    public void setOnActionClickListener(OnClickListener listener) {
        tvVipAction.setOnClickListener(listener);
    }

    /**
     * Stores both flags, then replaces all three texts; expireDate is concatenated into the
     * description only when isVip is true.
     */
    public void setVipStatus(boolean isVip, String expireDate, boolean hasPoints, int points) {
        this.isVip = isVip;
        this.hasPoints = hasPoints;

        if (isVip) {
            // VIP用户
            tvVipStatus.setText("我的会员");
            tvVipDesc.setText("会员有效期至 " + expireDate);
            tvVipAction.setText("续费");
        } else {
            // 普通用户
            tvVipStatus.setText("开通会员");
            tvVipDesc.setText("开通会员会员享更多权益");
            tvVipAction.setText("立刻开通");
        }
    }
}
