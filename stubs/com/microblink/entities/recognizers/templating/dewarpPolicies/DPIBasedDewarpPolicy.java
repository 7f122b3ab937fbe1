package com.microblink.entities.recognizers.templating.dewarpPolicies;

/**
 * Stand-in for the recognition SDK's dewarp policy that straightens a detected region at a given
 * resolution.
 */
public class DPIBasedDewarpPolicy {

    public final int dpi;

    public DPIBasedDewarpPolicy(int dpi) {
        this.dpi = dpi;
    }
}
