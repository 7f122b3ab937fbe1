/*
 * Lists document issuing countries, with NONE as the first constant at ordinal 0. Entries run
 * alphabetically through VIETNAM, followed by a short unsorted tail.
 */
package app.recognizer.issuer;

public enum IssuingCountry {

    NONE,

    ALBANIA,

    ALGERIA,

    ARGENTINA,

    AUSTRALIA,

    AUSTRIA,

    AZERBAIJAN,

    BAHRAIN,

    BANGLADESH,

    BELGIUM,

    BOSNIA_AND_HERZEGOVINA,

    BRUNEI,

    BULGARIA,

    CAMBODIA,

    CANADA,

    CHILE,

    COLOMBIA,

    COSTA_RICA,

    CROATIA,

    CYPRUS,

    CZECHIA,

    DENMARK,

    DOMINICAN_REPUBLIC,

    EGYPT,

    ESTONIA,

    FINLAND,

    FRANCE,

    GEORGIA,

    GERMANY,

    GHANA,

    GREECE,

    GUATEMALA,

    HONG_KONG,

    HUNGARY,

    INDIA,

    INDONESIA,

    IRELAND,

    ISRAEL,

    ITALY,

    JORDAN,

    KAZAKHSTAN,

    KENYA,

    KOSOVO,

    KUWAIT,

    LATVIA,

    LITHUANIA,

    MALAYSIA,

    MALDIVES,

    MALTA,

    MAURITIUS,

    MEXICO,

    MOROCCO,

    NETHERLANDS,

    NEW_ZEALAND,

    NIGERIA,

    PAKISTAN,

    PANAMA,

    PARAGUAY,

    PHILIPPINES,

    POLAND,

    PORTUGAL,

    PUERTO_RICO,

    QATAR,

    ROMANIA,

    RUSSIA,

    SAUDI_ARABIA,

    SERBIA,

    SINGAPORE,

    SLOVAKIA,

    SLOVENIA,

    SOUTH_AFRICA,

    SPAIN,

    SWEDEN,

    SWITZERLAND,

    TAIWAN,

    THAILAND,

    TUNISIA,

    TURKEY,

    UAE,

    UGANDA,

    UK,

    UKRAINE,

    USA,

    VIETNAM,

    /**
     * BRAZIL through SRI_LANKA come after VIETNAM, out of alphabetical order; adding constants
     * only at the end leaves every earlier ordinal() unchanged, while inserting one in the middle
     * would shift the ordinals of all constants after it.
     */
    BRAZIL,

    NORWAY,

    OMAN,

    ECUADOR,

    EL_SALVADOR,

    SRI_LANKA;
}
