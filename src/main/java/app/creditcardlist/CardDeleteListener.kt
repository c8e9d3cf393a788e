/*
 * Callback through which a card row hands its card, possibly null, to the list that asks for
 * delete confirmation.
 */
package app.creditcardlist

import app.auth.CardInfo

/**
 * Receives a row's delete tap from CardAdapter. The card lists implement it and ask for
 * confirmation before deleting.
 */
interface CardDeleteListener {
    fun confirmDeleteCard(cardInfo: CardInfo?)
}
