package com.android.tools.r8.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the marker R8 puts on classes it synthesizes. No published jar holds this type
 * (R8 only writes its descriptor into the classes it emits; com.android.tools:r8 has no class
 * file for it), so a source that carries the annotation needs this declaration to compile.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface SynthesizedClassV2 {
    int apiLevel();

    int kind();

    String versionHash();
}
