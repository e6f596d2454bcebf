/*
 * Gives each thread its own value, made by the stored Supplier on that thread's first read.
 */
package androidx.emoji2.text.flatbuffer;

import com.android.tools.r8.annotations.SynthesizedClassV2;

import java.util.function.Supplier;

@SynthesizedClassV2(apiLevel = -2, kind = 23, versionHash = "ee1ac45b097377ebd2526cf33b859f67c362ed0059aceef33d6234d44b4d8293")
public final class Utf8Old$$ExternalSyntheticThreadLocal1 extends ThreadLocal {
    public final Supplier initialValueSupplier;

    public Utf8Old$$ExternalSyntheticThreadLocal1(Supplier supplier) {
        this.initialValueSupplier = supplier;
    }

    @Override
    protected Object initialValue() {
        // Runs once per thread, unless set() came first; the Supplier may run on many threads.
        return this.initialValueSupplier.get();
    }
}
