/*
 * Serializable holder for a list of CardInfo. The getter returns the live list, so changes a
 * caller makes to it show up in this holder.
 */
package app.auth;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * カード情報リストを保持するクラス
 */
public final class CardInfoList implements Serializable {
    private ArrayList<CardInfo> cardInfos = new ArrayList<>();

    /**
     * カード情報リストを返す
     *
     * @return カード情報リスト
     */
    public final ArrayList<CardInfo> getCardInfos() {
        return cardInfos;
    }

    public final void setCardInfos(ArrayList<CardInfo> arrayList) {
        // Rejects null. The given list itself is stored, with no copy made.
        Intrinsics.checkNotNullParameter(arrayList, "<set-?>");
        cardInfos = arrayList;
    }
}
