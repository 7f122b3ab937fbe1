/*
 * Declares the string keys under which recognized document fields are stored in result maps.
 * MBUtils builds its maps with these keys, and prepends "mrz" to them for data read from an MRZ.
 * Every member is a String constant, implicitly public, static and final, so the value, not the
 * Java name, is what ends up in a map. Lookups are exact and case-sensitive, so a key's spelling
 * and spacing must match wherever the map is read.
 */
package com.qualevik.dmds.utils;

//Interface containing field keys for the map in the DMDSResultCreator.
public interface IDMDSResultCreatorFields  {
    /**
     * Values mix spaced title case, lowercase and camelCase forms. Each must stay distinct from
     * all others, because two constants sharing one string would write to the same map entry.
     */
    String Address 								= "Address";
    String AdditionalAddressInformation 		= "Additional Address Information";
    String AdditionalNameInformation 			= "Additional Name Information";
    String Age 									= "Age";
    String Authority 							= "Authority";
    String BloodGroup 							= "Blood Group";
    String ClassCountryName 					= "Class Country Name";
    String ClassRegionName 						= "Class Region Name";
    String ClassTypeName 						= "Class Type Name";
    String Conditions 							= "Conditions";
    String DateOfBirth 							= "Date Of Birth";
    String DateOfExpiry 						= "Date Of Expiry";
    String DateOfIssue 							= "Date Of Issue";
    String DlEndorsed 							= "DL Endorsed";
    String DocumentAdditionalNumber 			= "Document Additional Number";
    String DocumentClassCode 					= "Document Class Code";
    String DocumentNumber 						= "Document Number";
    String Donor 								= "Donor";
    String Endorsements 						= "Endorsements";
    /**
     * The stored key is "Eyes Color", plural, though the constant name is singular. Code reading
     * the map should use the constant rather than retype the name.
     */
    String EyeColor 							= "Eyes Color";
    /**
     * Only the first word is capitalized ("Family name"), unlike most keys, so a lookup of "Family
     * Name" would miss this entry.
     */
    String FamilyName 							= "Family name";
    String GivenNames 							= "Given Names";
    String HairColor 							= "Hair Color";
    String Height 								= "Height";
    String IssuerAuthority 						= "Issuer Authority";
    String IssuingStateCode 					= "Issuing State Code";
    String LicenceCategories 					= "Licence Categories";
    String LocalizedName 						= "Localized Name";
    /**
     * parseMrzResult stores this text as returned, with no '<' removed, unlike the document number
     * and name fields.
     */
    String MRZStrings 							= "MRZ Strings";
    String MaritalStatus 						= "Marital Status";
    String MedicalIndicatorCodes 				= "Medical Indicator Codes";
    String MiddleName 							= "Middle Name";
    String Nationality 							= "Nationality";
    String NonResidentIndicator 				= "Non Resident Indicator";
    String NumberOfDuplicates 					= "Number Of Duplicates";
    String Occupation 							= "Occupation";
    /**
     * With the "mrz" prefix these become "mrzopt1" and "mrzopt2". parseMrzResult stores the values
     * from opt1NativeGet and opt2NativeGet unchanged.
     */
    String Opt1 								= "opt1";
    String Opt2 								= "opt2";
    String PermitDateOfExpiry 					= "Permit Date Of Expiry";
    String PermitDateOfIssue 					= "Permit Date Of Issue";
    String PermitIdentifier 					= "Permit Identifier";
    String PersonalIdNumber 					= "Personal Id Number";
    String Profession 							= "Profession";

    String FacultyAddress 						= "Faculty Address";
    String ArmyNumber 							= "armyNumber";
    String UniqueCustomerIdentifier 			= "Unique Customer Identifier";
    String SpecialRemarks 						= "Special Remarks";

    String NricNumber 							= "NRIC Number";
    String Race 								= "Race";

    String Sector 								= "Sector";
    String ComplianceType 						= "Compliance Type";

    String Curp 								= "Curp";

    String CommercialCode 						= "commercialCode";
    String SerialNumber 						= "Serial Number";
    String Fingerprint 							= "fingerprint";
    String RawBarcodeData 						= "rawBarcodeData";
    String Nric 								= "nric";
    String LicenceNumber 						= "licenceNumber";
    String Veteran 								= "Veteran";
    /**
     * Its value equals the "barcodeData" literal that parseBarcodeDataForRSAGB reads from the
     * extracted-text map. That lookup does not use this constant, so changing the value here
     * leaves the lookup as it is.
     */
    String BarcodeData 							= "barcodeData";
    String DocumentClassifier 					= "documentClassifier";
    String BarcodeFormat 						= "barcodeFormat";
    String UncertainData 						= "uncertainData";

    String CivilStatusNumber 					= "Civil Status Number";
    String RegCertRegNumber 					= "Reg Cert Reg Number";
    String SocialSecurityNumber 				= "Social Security Number";
    String RaceEthnicity 						= "Race Ethnicity";
    String ValidUntilPermanent 					= "Valid Until Permanent";
    String CivilStatus 							= "Civil Status";
    String LimitedDurationDocumentIndicator 	= "Limited Duration Document Indicator";
    String ResidentialStatus 					= "Residential Status";

    String ParentsGivenNames 					= "Parents Given Names";

    String IssuingAgency 						= "Issuing Agency";

    String PersonalNumber 						= "Personal Number";

    String WeightPound 							= "Weight Pound";

    String RevisionDate 						= "Revision Date";

    String NamePrefix 							= "Name Prefix";
    String NameSuffix 							= "Name Suffix";
    String JurisdictionVehicleClass 			= "Jurisdiction Vehicle Class";
    String JurisdictionRestrictionCode 			= "Jurisdiction Restriction Code";
    String JurisdictionEndorsementCode 			= "Jurisdiction Endorsement Code";
    String CommercialVehicleCodes 				= "Commercial Vehicle Codes";

    String Restrictions 						= "Restrictions";
    String NationalNumber 						= "National Number";

    String AddressStreet 						= "Address Street";
    String AddressCity 							= "Address City";
    String AddressZipcode 						= "Address Zipcode";

    String Weight 								= "Weight";
    /**
     * parseResults fills this from fullNameNativeGet, alongside separate Surname and GivenNames
     * entries taken from the same result.
     */
    String SurnameAndGivenNames 				= "Surname And Given Names";
    String PlaceOfOrigin 						= "Place Of Origin";
    String AddressHouseNumber 					= "Address House Number";
    String AddressCountry 						= "Address Country";
    String AddressState 						= "Address State";
    String AddressPostalCode 					= "Address Postal Code";

    String Religion 							= "Religion";

    String AddressJurisdictionCode 				= "Address Jurisdiction Code";

    String AuditInformation 					= "Audit Information";
    String CountryCode 							= "Country Code";
    String IssueTimestamp 						= "Issue Timestamp";
    String DLClass 								= "DL Class";
    String ValidFrom 							= "Valid From";
    String DriverRestrictions 					= "Driver Restrictions";
    /**
     * Filled in three separate maps: from the MRZ, from the PDF417 split and from the BlinkId
     * result.
     */
    String Sex 									= "Sex";
    String ValidUntil 							= "Valid Until";
    /**
     * MRZ surnames have every '<' removed, while parseResults stores the BlinkId surname exactly
     * as returned.
     */
    String Surname 								= "Surname";

    String District 							= "District";

    String PrincipalResidence 					= "Principal Residence";
    String KelDesa 								= "kelDesa";
    String ExtendedNric 						= "Extended NRIC";

    String Rw 									= "rW";
    String Rt 									= "rT";

    String CardVersion 							= "Card Version";

    String Province 							= "Province";

    String FirstNameTruncation 					= "First Name Truncation";
    String FamilyNameTruncation 				= "Family Name Truncation";
    String VehicleClass 						= "Vehicle Class";
    String DLIssType 							= "DL Iss Type";
    String MiddleNameTruncation 				= "Middle Name Truncation";

    String AddressChangeDate 					= "Address Change Date";
    String CAN 									= "CAN";
    String Citizenship 							= "Citizenship";
    String DriverNumber 						= "Driver Number";
    String Employer 							= "Employer";
    String IdentityCardNumber 					= "Identity Card Number";
    String IssuedBy 							= "Issued By";
    String LicensingAuthority 					= "Licensing Authority";
    String OptionalData 						= "Optional Data";
    String PassportNumber 						= "Passport Number";
    String PlaceOfBirth 						= "Place Of Birth";
    String PlaceOfIssue 						= "Place Of Issue";
    String Rank 								= "Rank";
    /**
     * The key is "DL Restriction Code", not "Restriction". Restrictions, DriverRestrictions and
     * JurisdictionRestrictionCode are separate keys.
     */
    String Restriction 							= "DL Restriction Code";
    String VehicleCategories 					= "Vehicle Categories";
}
