package app.recognizer.issuer;

/**
 * Regions of the United States, Canada and Australia share one flat list. The constants carry no
 * country prefix, so only their doc comments tell which country each belongs to. GEORGIA here is
 * the US state and has no link to IssuingCountry.GEORGIA, a constant of a different enum. Entries
 * after NONE are sorted by constant name, where the underscore sorts after letters:
 * NORTHERN_TERRITORY comes before NORTH_CAROLINA and WESTERN_AUSTRALIA before WEST_VIRGINIA.
 */
public enum IssuingRegion {

    /**
     * NONE stands for no region and holds ordinal zero. Inserting a constant anywhere but the end
     * shifts the ordinal of every constant after it. Anything that stores or exchanges ordinals
     * would then read the wrong region. Placing a new region in sorted order carries that cost.
     */
    NONE,

    /**
     * Alabama, United States of America
     */
    ALABAMA,

    /**
     * Alaska, United States of America
     */
    ALASKA,

    /**
     * Alberta, Canada
     */
    ALBERTA,

    /**
     * Arizona, United States of America
     */
    ARIZONA,

    /**
     * Arkansas, United States of America
     */
    ARKANSAS,

    /**
     * Australian Capital Territory, Australia
     */
    AUSTRALIAN_CAPITAL_TERRITORY,

    /**
     * British Columbia, Canada
     */
    BRITISH_COLUMBIA,

    /**
     * California, United States of America
     */
    CALIFORNIA,

    /**
     * Colorado, United States of America
     */
    COLORADO,

    /**
     * Connecticut, United States of America
     */
    CONNECTICUT,

    /**
     * Delaware, United States of America
     */
    DELAWARE,

    /**
     * District of Columbia, United States of America
     */
    DISTRICT_OF_COLUMBIA,

    /**
     * Florida, United States of America
     */
    FLORIDA,

    /**
     * Georgia, United States of America
     */
    GEORGIA,

    /**
     * Hawaii, United States of America
     */
    HAWAII,

    /**
     * Idaho, United States of America
     */
    IDAHO,

    /**
     * Illinois, United States of America
     */
    ILLINOIS,

    /**
     * Indiana, United States of America
     */
    INDIANA,

    /**
     * Iowa, United States of America
     */
    IOWA,

    /**
     * Kansas, United States of America
     */
    KANSAS,

    /**
     * Kentucky, United States of America
     */
    KENTUCKY,

    /**
     * Louisiana, United States of America
     */
    LOUISIANA,

    /**
     * Maine, United States of America
     */
    MAINE,

    /**
     * Manitoba, Canada
     */
    MANITOBA,

    /**
     * Maryland, United States of America
     */
    MARYLAND,

    /**
     * Massachusetts, United States of America
     */
    MASSACHUSETTS,

    /**
     * Michigan, United States of America
     */
    MICHIGAN,

    /**
     * Minnesota, United States of America
     */
    MINNESOTA,

    /**
     * Mississippi, United States of America
     */
    MISSISSIPPI,

    /**
     * Missouri, United States of America
     */
    MISSOURI,

    /**
     * Montana, United States of America
     */
    MONTANA,

    /**
     * Nebraska, United States of America
     */
    NEBRASKA,

    /**
     * Nevada, United States of America
     */
    NEVADA,

    /**
     * New Brunswick, Canada
     */
    NEW_BRUNSWICK,

    /**
     * New Hampshire, United States of America
     */
    NEW_HAMPSHIRE,

    /**
     * New Jersey, United States of America
     */
    NEW_JERSEY,

    /**
     * New Mexico, United States of America
     */
    NEW_MEXICO,

    /**
     * New South Wales, Australia
     */
    NEW_SOUTH_WALES,

    /**
     * New York, United States of America
     */
    NEW_YORK,

    /**
     * Northern Territory, Australia
     */
    NORTHERN_TERRITORY,

    /**
     * North Carolina, United States of America
     */
    NORTH_CAROLINA,

    /**
     * North Dakota, United States of America
     */
    NORTH_DAKOTA,

    /**
     * Nova Scotia, Canada
     */
    NOVA_SCOTIA,

    /**
     * Ohio, United States of America
     */
    OHIO,

    /**
     * Oklahoma, United States of America
     */
    OKLAHOMA,

    /**
     * Ontario, Canada
     */
    ONTARIO,

    /**
     * Oregon, United States of America
     */
    OREGON,

    /**
     * Pennsylvania, United States of America
     */
    PENNSYLVANIA,

    /**
     * Quebec, Canada
     */
    QUEBEC,

    /**
     * Queensland, Australia
     */
    QUEENSLAND,

    /**
     * Rhode Island, United States of America
     */
    RHODE_ISLAND,

    /**
     * Saskatchewan, Canada
     */
    SASKATCHEWAN,

    /**
     * South Australia, Australia
     */
    SOUTH_AUSTRALIA,

    /**
     * South Carolina, United States of America
     */
    SOUTH_CAROLINA,

    /**
     * South Dakota, United States of America
     */
    SOUTH_DAKOTA,

    /**
     * Tasmania, Australia
     */
    TASMANIA,

    /**
     * Tennessee, United States of America
     */
    TENNESSEE,

    /**
     * Texas, United States of America
     */
    TEXAS,

    /**
     * Utah, United States of America
     */
    UTAH,

    /**
     * Vermont, United States of America
     */
    VERMONT,

    /**
     * Victoria, Australia
     */
    VICTORIA,

    /**
     * Virginia, United States of America
     */
    VIRGINIA,

    /**
     * Washington, United States of America
     */
    WASHINGTON,

    /**
     * Western Australia, Australia
     */
    WESTERN_AUSTRALIA,

    /**
     * West Virginia, United States of America
     */
    WEST_VIRGINIA,

    /**
     * Wisconsin, United States of America
     */
    WISCONSIN,

    /**
     * Wyoming, United States of America
     */
    WYOMING,

    /**
     * Yukon, Canada
     */
    YUKON;
}
