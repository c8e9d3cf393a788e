/*
 * Sorts default cards first, since their negated flag is false and false sorts before true.
 */
package app.creditcardlist

import app.auth.CardInfo

class SelectedFirstComparator : Comparator<CardInfo> {
    override fun compare(o1: CardInfo, o2: CardInfo): Int {
        return compareValues(!o1.isDefaultCard, !o2.isDefaultCard)
    }
}
