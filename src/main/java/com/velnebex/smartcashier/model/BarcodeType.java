/*
 * Distinguishes QR codes from linear barcodes and carries no other data.
 */
package com.velnebex.smartcashier.model;

public enum BarcodeType {
    QR, BARCODE
}
