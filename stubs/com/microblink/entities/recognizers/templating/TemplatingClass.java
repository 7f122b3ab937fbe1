package com.microblink.entities.recognizers.templating;

import com.microblink.entities.NativeContexts;

/**
 * Stand-in for the recognition SDK's templating class: the processor groups ({@code a}) run on a
 * detected document, kept for its native context ({@code e}) in the stand-in engine.
 */
public class TemplatingClass {

    public ProcessorGroup[] a;
    public final long e = NativeContexts.create();

    /** The groups as the engine keeps them. */
    public static ProcessorGroup[] a(ProcessorGroup[] processorGroups) {
        return processorGroups;
    }

    public static void classificationProcessorGroupsNativeSet(long nativeContext, ProcessorGroup[] processorGroups) {
        NativeContexts.set(nativeContext, "classificationProcessorGroups", processorGroups);
    }
}
