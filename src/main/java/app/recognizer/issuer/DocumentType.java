package app.recognizer.issuer;

/**
 * Mixed-case names such as MyKad and iKAD are the exact constant names. Enum.valueOf matches case
 * exactly, so "MYKAD" would throw IllegalArgumentException.
 */
public enum DocumentType {

    /**
     * NONE is ordinal zero and means no type. Constants from iKAD on are out of alphabetical
     * order; they sit at the end so earlier ordinals stay unchanged.
     */
    NONE,

    /**
     * The consular ID document type.
     */
    CONSULAR_ID,

    /**
     * The driver license document type.
     */
    DL,

    /**
     * The DL public services card document type.
     */
    DL_PUBLIC_SERVICES_CARD,

    /**
     * The employment pass document type.
     */
    EMPLOYMENT_PASS,

    /**
     * The FIN card document type.
     */
    FIN_CARD,

    /**
     * The identity card document type.
     */
    ID,

    /**
     * The multi-purpose ID document type.
     */
    MULTIPURPOSE_ID,

    /**
     * The (Malaysian) multi-purpose identity card (MyKad) document type.
     */
    MyKad,

    /**
     * The (Malaysian) MyKid document type.
     */
    MyKid,

    /**
     * The (Malaysian) MyPR document type.
     */
    MyPR,

    /**
     * The (Malaysian) MyTentera document type.
     */
    MyTentera,

    /**
     * The PAN card document type.
     */
    PAN_CARD,

    /**
     * The professional ID document type.
     */
    PROFESSIONAL_ID,

    /**
     * The PS card document type.
     */
    PUBLIC_SERVICES_CARD,

    /**
     * The residence permit document type.
     */
    RESIDENCE_PERMIT,

    /**
     * The resident ID document type.
     */
    RESIDENT_ID,

    /**
     * The temporary residence permit document type.
     */
    TEMPORARY_RESIDENCE_PERMIT,

    /**
     * The VoterID document type.
     */
    VOTER_ID,

    /**
     * The work permit document type.
     */
    WORK_PERMIT,

    /**
     * The iKad document type.
     */
    iKAD,

    /**
     * The military ID document type.
     */
    MILITARY_ID,

    /**
     * The (Malaysian) MyKAS document type.
     */
    MyKAS,

    /**
     * The Social security card document type.
     */
    SOCIAL_SECURITY_CARD,

    /**
     * The Health insurance card document type.
     */
    HEALTH_INSURANCE_CARD;
}
