package app.creditcardlist

import app.auth.CardInfo

class ChainedComparator(private val comparator: Comparator<CardInfo>) : Comparator<CardInfo> {
    override fun compare(o1: CardInfo, o2: CardInfo): Int {
        val compare = comparator.compare(o1, o2)
        if (compare == 0) {
            // Ties are broken by registerTimestamp in descending order. For example, 5 and 2 give 5
            // first.
            return compareValues(o2.registerTimestamp, o1.registerTimestamp)
        }
        return compare
    }
}
