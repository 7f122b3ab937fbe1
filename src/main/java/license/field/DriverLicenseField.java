package license.field;

/**
 * License fields that are acquired by driver license scanning.
 */
public enum DriverLicenseField {

    /**
     * Document type.
     */
    DocumentType,

    /**
     * Standard version number.
     */
    StandardVersionNumber,

    /**
     * Name of the customer (surname)<br>
     * The family name of the customer to whom the document is issued.
     */
    CustomerFamilyName,

    /**
     * Name of the customer (first name)<br>
     * The first (given) name of the customer to whom the document is issued.
     */
    CustomerFirstName,

    /**
     * The full name of the customer to whom the document is issued.
     */
    CustomerFullName,

    /** Date of birth of the customer to whom the document is issued. */
    DateOfBirth,

    /**
     * Sex (Gender) of the customer to whom the document is issued.
     */
    Sex,

    /**
     * Eye color of the customer to whom the document is issued.
     */
    EyeColor,

    /**
     * The street name of the residence of the customer to whom the document is issued.
     */
    AddressStreet,

    /**
     * The city of the residence of the customer to whom the document is issued.
     */
    AddressCity,

    /**
     * The jurisdiction code of the residence of the customer to whom the document is issued.
     */
    AddressJurisdictionCode,

    /**
     * The postal code of the residence of the customer to whom the document is issued.
     */
    AddressPostalCode,

    /** Full address of the customer to whom the document is issued. */
    FullAddress,

    /**
     * Height of the customer to whom the document is issued.
     */
    Height,

    /**
     * Height of the customer to whom the document is issued expressed in inches.
     */
    HeightIn,

    /**
     * Height of the customer to whom the document is issued expressed in centimeters.
     */
    HeightCm,

    /**
     * The middle name (s) of the customer to whom the document is issued.
     */
    CustomerMiddleName,

    /**
     * Hair color of the customer to whom the document is issued.
     */
    HairColor,

    /**
     * Indicates the name suffix of the customer to whom the document is issued.<br>
     * The suffix may be for instance, Jr., Sr., III.
     */
    NameSuffix,

    /**
     * Indicates the full alias also known as (AKA) name by which the customer to whom
     * the document is issued may be known by.
     */
    AKAFullName,

    /**
     * Indicates the family name (surname) of the customer to whom the document is issued
     * may be known by.
     */
    AKAFamilyName,

    /**
     * Indicates the given (first) name of the customer to whom the document is issued
     * may be known by.
     */
    AKAGivenName,

    /**
     * Indicates the name suffix of the customer to whom the document is issued may be known by.
     */
    AKASuffixName,

    /**
     * Indicates the weight range of the customer to whom the document is issued.
     */
    WeightRange,

    /**
     * The weight of the customer to whom the document is issued, in pounds.
     */
    WeightPounds,

    /**
     * The weight of the customer to whom the document is issued, in kilograms.
     */
    WeightKilograms,

    /**
     * Indicates the identification number of the customer to whom the document is issued.
     */
    CustomerIdNumber,

    /**
     * Indicates the family name (surname) of the customer to whom the document is issued may have been truncated.
     */
    FamilyNameTruncation,

    /**
     * Indicates the given (first) name of the customer to whom the document is issued may have been truncated.
     */
    FirstNameTruncation,

    /**
     * Indicates the customer's middle (given) name may have been truncated.
     */
    MiddleNameTruncation,

    /**
     * The city, province, state or jurisdiction of the birth place of the customer to whom the document is issued.
     */
    PlaceOfBirth,

    /**
     * The second line of the street name of the residence of the customer to whom the document
     * is issued. Useful if street name is longer than one row.
     */
    AddressStreet2,

    /**
     * The race ethnicity of the customer to whom the document is issued.
     */
    RaceEthnicity,

    /** A name prefix for the name of the customer to whom the document is issued. */
    NamePrefix,

    /**
     * Identifies the country of the document.
     */
    CountryIdentification,

    /** The street name of the residence of the customer to whom the document is issued. */
    ResidenceStreetAddress,

    /**
     * The second line of the street name of the residence of the customer to whom the document
     * is issued (if necessary).
     */
    ResidenceStreetAddress2,

    /**
     * The city of the residence of the customer to whom the document is issued.
     */
    ResidenceCity,

    /**
     * The jurisdiction (state, province, territory, etc) of the residence of the customer
     * to whom the document is issued.
     */
    ResidenceJurisdictionCode,

    /**
     * The postal code of the residence of the customer to whom the document is issued.
     */
    ResidencePostalCode,

    /**
     * Represents the FullAddress of the residence of the customer to whom the document is issued.
     */
    ResidenceFullAddress,

    /**
     * Indicates if the customer to whom the document is issued is under 18.
     */
    Under18,

    /**
     * Indicates if the customer to whom the document is issued is under 19.
     */
    Under19,

    /**
     * Indicates if the customer to whom the document is issued is under 21.
     */
    Under21,

    /**
     * Indicates the social security number of the customer to whom the document is issued.
     */
    SocialSecurityNumber,

    /**
     * Indicates the alias social security number the customer to whom the document is issued may
     * be known by.
     */
    AKASocialSecurityNumber,

    /**
     * Indicates the middle name of the customer to whom the document is issued may
     * be known by.
     */
    AKAMiddleName,

    /**
     * Indicates the name prefix of the customer to whom the document is issued may
     * be known by.
     */
    AKAPrefixName,

    /**
     * Indicates the donor status of the customer to whom the document is issued.
     */
    OrganDonor,

    /**
     * Indicates if the customer to whom the document is issued had veteran status.
     */
    Veteran,

    /**
     * The customer's alternative date of birth.
     */
    AKADateOfBirth,

    /** Also known as the issuing jurisdiction's IIN. */
    IssuerIdentificationNumber,

    /**
     * Expiration date of the document.
     */
    DocumentExpirationDate,

    /**
     * Indicates the jurisdiction version number.
     */
    JurisdictionVersionNumber,

    /**
     * Indicates the vehicle class specific to the jurisdiction.
     */
    JurisdictionVehicleClass,

    /**
     * Indicates the restriction codes specific to the jurisdiction.
     */
    JurisdictionRestrictionCodes,

    /**
     * Indicates the endorsement codes specific to the jurisdiction.
     */
    JurisdictionEndorsementCodes,

    /** Issue date of the document. */
    DocumentIssueDate,

    /**
     * Federal commercial vehicle codes.
     */
    FederalCommercialVehicleCodes,

    /**
     * Jurisdiction issuing the document.
     */
    IssuingJurisdiction,

    /**
     * Standard vehicle classification code for the customer to whom the document was issued.
     */
    StandardVehicleClassification,

    /**
     * Full name of the jurisdiction issuing the document.
     */
    IssuingJurisdictionName,

    /**
     * The standard endorsement code.
     */
    StandardEndorsementCode,

    /**
     * The standard restriction code.
     */
    StandardRestrictionCode,

    /** The description of the jurisdiction vehicle classification. */
    JurisdictionVehicleClassificationDescription,

    /** The description of the jurisdiction endorsement code. */
    JurisdictionEndorsmentCodeDescription,

    /** The description of the jurisdiction restriction code. */
    JurisdictionRestrictionCodeDescription,

    /**
     * Inventory control number of the document.
     */
    InventoryControlNumber,

    /**
     * Card revision date.
     */
    CardRevisionDate,

    /**
     * The document discriminator.
     */
    DocumentDiscriminator,

    /**
     * Indicates a limited duration document type has been issued.
     */
    LimitedDurationDocument,

    /**
     * Audit information.
     */
    AuditInformation,

    /**
     * Compliance type of the document.
     */
    ComplianceType,

    /** Issue timestamp of the document. */
    IssueTimestamp,

    /** The expiration date of the permit. */
    PermitExpirationDate,

    /** Number of the permit. */
    PermitIdentifier,

    /** The issue date of the permit. */
    PermitIssueDate,

    /** Number of duplicates. */
    NumberOfDuplicates,

    /** The expiration date of HAZMAT endorsements. */
    HAZMATExpirationDate,

    /** Medical indicator/condition. */
    MedicalIndicator,

    /** Non-resident indicator. */
    NonResident,

    /** Unique client identifier. */
    UniqueCustomerId,

    /** Data discriminator. */
    DataDiscriminator,

    /** Expiration month of the document. */
    DocumentExpirationMonth,

    /** Document non expiring flag. */
    DocumentNonexpiring,

    /** Specifies security version. */
    SecurityVersion,
}
