package com.norrarix.hyshow.utils;

import com.norrarix.hyshow.model.PayPopGoodsVO;
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO;
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the last pay-popup configuration the server sent (view type, free counts, goods) for the
 * running app.
 */
public class PayPopManager {
    /**
     * One in-process instance. The data lives only in memory until cleared or the process ends.
     */
    private static final PayPopManager INSTANCE = new PayPopManager();

    private SzkjGoodsPayPopRespMapVO payPopData;

    public static PayPopManager getInstance() {
        return INSTANCE;
    }

    public void savePayPopData(SzkjGoodsPayPopRespMapVO data) {
        payPopData = data;
    }

    public SzkjGoodsPayPopRespMapVO getPayPopData() {
        return payPopData;
    }

    public void clearPayPopData() {
        payPopData = null;
    }

    /** 0 is free mode; without data the normal mode (1) applies. */
    public int getViewType() {
        // Without data, every getter falls back to a default: view type 1, zero counts, a null
        // feedback URL, no goods.
        return payPopData != null ? payPopData.getViewType() : 1;
    }

    public int getFreeTime() {
        return payPopData != null ? payPopData.getFreeTime() : 0;
    }

    public int getTakuAdTime() {
        // The null check stops a missing ad time from failing on unboxing; it gives 0 instead.
        return payPopData != null && payPopData.getTakuAdTime() != null ? payPopData.getTakuAdTime() : 0;
    }

    public String getFeedbackUrl() {
        return payPopData != null ? payPopData.getFeedbackUrl() : null;
    }

    /** The goods of every popup configuration. */
    public List<PayPopGoodsVO> getGoodsList() {
        // Builds a new flattened list on every call, popup by popup. Goods that appear in two
        // popups are listed twice.
        List<PayPopGoodsVO> goods = new ArrayList<>();
        if (payPopData != null && payPopData.getList() != null) {
            for (SzkjGoodsPayPopRespVO pop : payPopData.getList()) {
                if (pop.getList() != null) {
                    goods.addAll(pop.getList());
                }
            }
        }
        return goods;
    }

    public PayPopGoodsVO getGoodsById(long goodsId) {
        for (PayPopGoodsVO goods : getGoodsList()) {
            // Returns the first match in flattened order, or null when no goods have that id.
            if (goods.getId() == goodsId) {
                return goods;
            }
        }
        return null;
    }

    public List<PayPopGoodsVO> getGoodsByPayType(int payType) {
        List<PayPopGoodsVO> result = new ArrayList<>();
        for (PayPopGoodsVO goods : getGoodsList()) {
            if (goods.getPayType() == payType) {
                result.add(goods);
            }
        }
        return result;
    }

    public int getGoodsCount() {
        // Flattens the whole list just to count it, duplicates included.
        return getGoodsList().size();
    }

    public List<PayPopGoodsVO> getHotGoodsList() {
        List<PayPopGoodsVO> result = new ArrayList<>();
        for (PayPopGoodsVO goods : getGoodsList()) {
            // Only goods whose hot flag is exactly 1 count as hot.
            if (goods.getHot() == 1) {
                result.add(goods);
            }
        }
        return result;
    }
}
