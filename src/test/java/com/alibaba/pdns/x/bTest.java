/*
 * Tests lookups through b over a fresh cache e: an empty cache gives null, the last flag true
 * resolves localhost, and a repeat call with it false gets the same object back with its use count
 * at one.
 */
package com.alibaba.pdns.x;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alibaba.pdns.model.a;
import com.alibaba.pdns.u.e;

import org.junit.Test;

public class bTest {

    @Test
    public void resolvesThroughTheCacheThenTheResolver() {
        e cache = new e();
        b lookup = new b(cache);

        assertNull(lookup.a("localhost", "10.0.0.1", "A", false, false));

        a resolved = lookup.a("localhost", "10.0.0.1", "A", false, true);
        assertNotNull(resolved);
        assertArrayEquals(new String[]{"127.0.0.1"}, resolved.n);

        a cached = lookup.a("localhost", "10.0.0.1", "A", false, false);
        assertSame(resolved, cached);
        assertEquals(1, cached.a.i.get());
    }

    @Test
    public void withoutACacheNothingIsReturned() {
        assertNull(new b(null).a("localhost", "10.0.0.1", "A", false, true));
    }
}
