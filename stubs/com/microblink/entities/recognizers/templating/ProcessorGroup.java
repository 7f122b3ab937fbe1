package com.microblink.entities.recognizers.templating;

import com.microblink.entities.processors.imageReturn.ImageReturnProcessor;
import com.microblink.entities.recognizers.templating.dewarpPolicies.DPIBasedDewarpPolicy;

import sdk.core.geometry.Rectangle;

/**
 * Stand-in for the recognition SDK's processor group: a region of the detected document,
 * straightened by a dewarp policy and handed to processors.
 */
public class ProcessorGroup {

    public final Rectangle location;
    public final DPIBasedDewarpPolicy dewarpPolicy;
    public final ImageReturnProcessor[] processors;

    public ProcessorGroup(Rectangle location, DPIBasedDewarpPolicy dewarpPolicy, ImageReturnProcessor... processors) {
        this.location = location;
        this.dewarpPolicy = dewarpPolicy;
        this.processors = processors;
    }
}
