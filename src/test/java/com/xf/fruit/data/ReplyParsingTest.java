/*
 * Feeds literal reply texts to the data classes' parsers and checks the parsed fields: Result for
 * single replies and for the failure it must give on bad input, Order.OrderList for typed rows
 * with paging, and ProductList for merging pages.
 */
package com.xf.fruit.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

    @Test
    public void resultReadsReplyAndGivesFailureForEmptyOrMalformedText() {
        Result ok = Result.toFromJson("{\"success\":1,\"msg\":\"ok\",\"retVal\":\"12.5\",\"msgid\":0}");
        assertEquals(1, ok.getSuccess());
        assertEquals("ok", ok.getMsg());
        assertEquals("12.5", ok.getRetVal());

        // callers test getSuccess() with no null check
        assertEquals(0, Result.toFromJson("").getSuccess());
        // Null and non-JSON text must also give a Result with success 0, not an exception.
        assertEquals(0, Result.toFromJson(null).getSuccess());
        assertEquals(0, Result.toFromJson("<html>error</html>").getSuccess());
    }

    @Test
    public void nestedListParsesTypedRowsAndPaging() {
        DataList<Order> page = Order.OrderList.fromJson("{\"success\":1,\"pageCount\":2,\"recordCount\":11,"
                + "\"result\":[{\"ONO\":\"A1\"},{\"ONO\":\"A2\"}]}");
        assertEquals(1, page.getSuccess());
        Order first = page.getResult().get(0);
        assertEquals("A1", first.getONO());
        assertEquals(2, page.getResult().size());
        // pageCount is 2, so there is more after page 1 but not after page 2.
        assertTrue(page.isMore(1));
        assertFalse(page.isMore(2));

        // Without pageCount in the reply, even page 1 must report nothing more.
        assertFalse(Order.OrderList.fromJson("{\"success\":1,\"result\":[]}").isMore(1));
    }

    @Test
    public void productPagesMergeInOrderAndFailedPagesAreIgnored() {
        ProductList all = new ProductList();
        all.addList(ProductList.fromJson("{\"success\":1,\"pageCount\":3,\"result\":[{\"GID\":1},{\"GID\":2}]}"));
        all.addList(ProductList.fromJson("{\"success\":1,\"pageCount\":2,\"result\":[{\"GID\":3}]}"));
        all.addList(null);
        all.addList(ProductList.fromJson("{\"success\":0,\"pageCount\":9,\"result\":[{\"GID\":4}]}"));

        List<Product> products = all.getResult();
        assertEquals(3, products.size());
        assertEquals(1, products.get(0).getGID());
        assertEquals(3, products.get(2).getGID());
        // pageCount follows the last page merged (2), not the first page's larger 3, and the
        // failed page's 9 is ignored along with its GID 4.
        assertEquals(2, all.getPageCount());
        assertEquals(1, all.getSuccess());
    }
}
