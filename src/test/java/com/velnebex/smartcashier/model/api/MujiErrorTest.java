/*
 * Checks how MujiError.Companion turns an HTTP status and a server error code into a MujiError:
 * once for product lookups, and once where a listener may supply the answer instead.
 */
package com.velnebex.smartcashier.model.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MujiErrorTest {

    @Test
    public void productStatusReadsTheErrorCodeOnlyFor404() {
        // Only status 404 reads the code: 404 and 1009 each have their own value, and any other
        // code, such as 1, gives systemError; 400 gives invalidCart whatever the code.
        assertEquals(MujiError.productItemNotFound, MujiError.Companion.fromProductStatus(404, 404));
        assertEquals(MujiError.unpublishedItem, MujiError.Companion.fromProductStatus(404, 1009));
        assertEquals(MujiError.systemError, MujiError.Companion.fromProductStatus(404, 1));
        assertEquals(MujiError.invalidCart, MujiError.Companion.fromProductStatus(400, 404));
        assertEquals(MujiError.accessTokenExpired, MujiError.Companion.fromProductStatus(401, 0));
    }

    @Test
    public void onlyTheRejectedTokenPasswordWinsOverTheListener() {
        assertEquals(MujiError.illegalTokenPassword,
                MujiError.Companion.resolveWithListener(401, 1001, () -> MujiError.cardNotFound));
        assertEquals(MujiError.cardNotFound,
                MujiError.Companion.resolveWithListener(401, 1003, () -> MujiError.cardNotFound));
    }
}
