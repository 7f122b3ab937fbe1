/*
 * Maps a DocTypeEnum constant to a newly built DocumentRecognizer, so the rest of the program can
 * pick the recognizer for a document type without naming concrete classes. The single method is a
 * switch. Most constants get their own recognizer class, a few constants fall through to share
 * one, and every constant not listed reaches the default branch and gets an EmptyDocument. No
 * state is kept between calls: each call constructs a new object, so callers own what they receive
 * and two calls never return the same instance.
 */
package com.qualevik.dmds.recognizers;

import com.qualevik.dmds.models.DocTypeEnum;
import com.qualevik.dmds.recognizers.documents.AustralianDLBackDocument;
import com.qualevik.dmds.recognizers.documents.AustralianDLFrontDocument;
import com.qualevik.dmds.recognizers.documents.AustrianDLFrontDocument;
import com.qualevik.dmds.recognizers.documents.AustrianIDBackDocument;
import com.qualevik.dmds.recognizers.documents.AustrianIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.AustrianPassportDocument;
import com.qualevik.dmds.recognizers.documents.BarcodeDocument;
import com.qualevik.dmds.recognizers.documents.BlinkIDDocument;
import com.qualevik.dmds.recognizers.documents.BruneiIDBackDocument;
import com.qualevik.dmds.recognizers.documents.BruneiIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.BruneiMilitaryIDBackDocument;
import com.qualevik.dmds.recognizers.documents.BruneiMilitaryIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.BruneiResidencePermitBackDocument;
import com.qualevik.dmds.recognizers.documents.BruneiResidencePermitFrontDocument;
import com.qualevik.dmds.recognizers.documents.ColombiaDLFrontDocument;
import com.qualevik.dmds.recognizers.documents.ColombiaIDBackDocument;
import com.qualevik.dmds.recognizers.documents.ColombiaIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.CroIDBackDocument;
import com.qualevik.dmds.recognizers.documents.CroIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.CyprusIDBackDocument;
import com.qualevik.dmds.recognizers.documents.CyprusIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.CyprusOldIDBackDocument;
import com.qualevik.dmds.recognizers.documents.CyprusOldIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.CzechIDBackDocument;
import com.qualevik.dmds.recognizers.documents.CzechIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.EUDLDocument;
import com.qualevik.dmds.recognizers.documents.EdgeA4Document;
import com.qualevik.dmds.recognizers.documents.EdgeA4LandscapeDocument;
import com.qualevik.dmds.recognizers.documents.EdgeA4PortraitDocument;
import com.qualevik.dmds.recognizers.documents.EdgeCustomDocument;
import com.qualevik.dmds.recognizers.documents.EdgeDocument;
import com.qualevik.dmds.recognizers.documents.EdgeID1Document;
import com.qualevik.dmds.recognizers.documents.EdgeID2Document;
import com.qualevik.dmds.recognizers.documents.EgyptIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.EmptyDocument;
import com.qualevik.dmds.recognizers.documents.GermanDLBackDocument;
import com.qualevik.dmds.recognizers.documents.GermanDLFrontDocument;
import com.qualevik.dmds.recognizers.documents.GermanIDBackDocument;
import com.qualevik.dmds.recognizers.documents.GermanIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.GermanOldIDDocument;
import com.qualevik.dmds.recognizers.documents.GermanPassportDocument;
import com.qualevik.dmds.recognizers.documents.GreenBookDocument;
import com.qualevik.dmds.recognizers.documents.HongKongIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.IndonesianIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.IrelandDLFrontDocument;
import com.qualevik.dmds.recognizers.documents.ItalyDLFrontDocument;
import com.qualevik.dmds.recognizers.documents.JordanIDBackDocument;
import com.qualevik.dmds.recognizers.documents.JordanIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.KuwaitIDBackDocument;
import com.qualevik.dmds.recognizers.documents.KuwaitIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.MRZDocument;
import com.qualevik.dmds.recognizers.documents.MalaysianDLFrontDocument;
import com.qualevik.dmds.recognizers.documents.MalaysianIKadDocument;
import com.qualevik.dmds.recognizers.documents.MalaysianMyKadIDBackDocument;
import com.qualevik.dmds.recognizers.documents.MalaysianMyKadIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.MalaysianMyKasFrontDocument;
import com.qualevik.dmds.recognizers.documents.MalaysianMyPrFrontDocument;
import com.qualevik.dmds.recognizers.documents.MalaysianMyTenteraIDDocument;
import com.qualevik.dmds.recognizers.documents.MexicoVoterIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.MoroccoIDBackDocument;
import com.qualevik.dmds.recognizers.documents.MoroccoIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.NewZealandDLFrontDocument;
import com.qualevik.dmds.recognizers.documents.PassportDocument;
import com.qualevik.dmds.recognizers.documents.PolandIDBackDocument;
import com.qualevik.dmds.recognizers.documents.PolandIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.RomaniaIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.SingaporeDLFrontDocument;
import com.qualevik.dmds.recognizers.documents.SingaporeIDBackDocument;
import com.qualevik.dmds.recognizers.documents.SingaporeIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.SlovakIDBackDocument;
import com.qualevik.dmds.recognizers.documents.SlovakIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.SlovenianIDBackDocument;
import com.qualevik.dmds.recognizers.documents.SlovenianIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.SouthAfricanSmartIDBackDocument;
import com.qualevik.dmds.recognizers.documents.SpainDLFrontDocument;
import com.qualevik.dmds.recognizers.documents.SwedenDLFrontDocument;
import com.qualevik.dmds.recognizers.documents.SwitzerlandDLFrontDocument;
import com.qualevik.dmds.recognizers.documents.SwitzerlandIDBackDocument;
import com.qualevik.dmds.recognizers.documents.SwitzerlandIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.SwitzerlandPassportDocument;
import com.qualevik.dmds.recognizers.documents.UAEDLFrontDocument;
import com.qualevik.dmds.recognizers.documents.UAEIDBackDocument;
import com.qualevik.dmds.recognizers.documents.UAEIDFrontDocument;
import com.qualevik.dmds.recognizers.documents.UKDLFrontDocument;
import com.qualevik.dmds.recognizers.documents.UsdlBackDocument;

/**
 * Holds no fields, so one instance can be shared or created per use, and calls to getDocument from
 * several threads touch no shared state inside this class.
 */
public class DocumentFactory {

    /**
     * Nothing needs setting up, because the whole mapping lives in the switch of getDocument.
     */
    public DocumentFactory() {}

    /**
     * Returns a new recognizer for the given type and never returns null, since every case and the
     * default end in a constructor call. The argument must not be null, because a switch on a null
     * enum reference throws NullPointerException before any case is tested. For example,
     * getDocument(DocTypeEnum.Passport) yields a PassportDocument, while
     * getDocument(DocTypeEnum.SerbianFrontID) yields a BlinkIDDocument through the shared group
     * below.
     */
    public DocumentRecognizer getDocument(DocTypeEnum docTypeEnum) {
        // Case order does not change the result, since each constant appears at most once. What
        // matters is the grouping: labels with no return between them fall through to the next
        // return.
        switch (docTypeEnum) {
            // MRZ and Passport are separate constants with separate recognizers, so changing one
            // mapping leaves the other alone.
            case MRZ:
                return new MRZDocument();
            case Passport:
                return new PassportDocument();
            // These five labels have no return of their own, so each falls through to the single
            // BlinkIDDocument below. USDriversLicenseFront, SerbianFrontID, SerbianBackID,
            // NigeriaFrontDL and IdDocument therefore get identically built recognizers. Moving
            // one of them out of this group needs its own return, or it would fall into whatever
            // case follows it.
            case USDriversLicenseFront:
            case SerbianFrontID:
            case SerbianBackID:
            case NigeriaFrontDL:
            case IdDocument:
                return new BlinkIDDocument();
            // USDriversLicenseBack and NigeriaBackDL share UsdlBackDocument by the same
            // fall-through, matching how their front sides share one class above.
            case USDriversLicenseBack:
            case NigeriaBackDL:
                return new UsdlBackDocument();
            // From here on, most constants map one label to one class. The class name does not
            // always repeat the constant name, as with Eudl returning EUDLDocument, so trace a
            // type by its case label, not by the class name.
            case Eudl:
                return new EUDLDocument();
            case AustraliandlFront:
                return new AustralianDLFrontDocument();
            case AustraliandlBack:
                return new AustralianDLBackDocument();
            case NewZealanddlFront:
                return new NewZealandDLFrontDocument();
            case MalaysiandlFront:
                return new MalaysianDLFrontDocument();
            // The German types are split by side and by document kind, each with its own class:
            // front and back ID, the old ID, the passport, and front and back DL.
            case GermanFrontID:
                return new GermanIDFrontDocument();
            case GermanBackID:
                return new GermanIDBackDocument();
            case GermanOldID:
                return new GermanOldIDDocument();
            case GermanPassport:
                return new GermanPassportDocument();
            case GermanFrontDL:
                return new GermanDLFrontDocument();
            case GermanBackDL:
                return new GermanDLBackDocument();
            case AustrianFrontID:
                return new AustrianIDFrontDocument();
            case AustrianBackID:
                return new AustrianIDBackDocument();
            case AustrianFrontDL:
                return new AustrianDLFrontDocument();
            case AustrianPassport:
                return new AustrianPassportDocument();
            case SlovakFrontID:
                return new SlovakIDFrontDocument();
            case SlovakBackID:
                return new SlovakIDBackDocument();
            case SlovenianFrontID:
                return new SlovenianIDFrontDocument();
            case SlovenianBackID:
                return new SlovenianIDBackDocument();
            case CzechFrontID:
                return new CzechIDFrontDocument();
            case CzechBackID:
                return new CzechIDBackDocument();
            // The Croatian constants map to classes with the shorter Cro prefix, and only these
            // two cases tie the names together.
            case CroatianFrontID:
                return new CroIDFrontDocument();
            case CroatianBackID:
                return new CroIDBackDocument();
            case SingaporeFrontID:
                return new SingaporeIDFrontDocument();
            case SingaporeBackID:
                return new SingaporeIDBackDocument();
            case SingaporeFrontDL:
                return new SingaporeDLFrontDocument();
            // Each Malaysian constant gets a separate class. MalaysianIKad and
            // MalaysianMyTenteraID have no front or back split in their names, and one class
            // serves each.
            case MalaysianIKad:
                return new MalaysianIKadDocument();
            case MalaysianMyKadFrontID:
                return new MalaysianMyKadIDFrontDocument();
            case MalaysianMyKadBackID:
                return new MalaysianMyKadIDBackDocument();
            case MalaysianMyTenteraID:
                return new MalaysianMyTenteraIDDocument();
            case MalaysianMyKasFront:
                return new MalaysianMyKasFrontDocument();
            case MalaysianMyPrFront:
                return new MalaysianMyPrFrontDocument();
            case SwitzerlandFrontID:
                return new SwitzerlandIDFrontDocument();
            case SwitzerlandBackID:
                return new SwitzerlandIDBackDocument();
            case SwitzerlandFrontDL:
                return new SwitzerlandDLFrontDocument();
            case SwitzerlandPassport:
                return new SwitzerlandPassportDocument();
            case PolandFrontID:
                return new PolandIDFrontDocument();
            case PolandBackID:
                return new PolandIDBackDocument();
            case IndonesianFrontID:
                return new IndonesianIDFrontDocument();
            case HongKongFrontID:
                return new HongKongIDFrontDocument();
            case ColombiaFrontID:
                return new ColombiaIDFrontDocument();
            case ColombiaBackID:
                return new ColombiaIDBackDocument();
            case ColombiaFrontDL:
                return new ColombiaDLFrontDocument();
            // The UnitedArabEmirates constants map to classes with the UAE prefix, one per side
            // and kind.
            case UnitedArabEmiratesFrontID:
                return new UAEIDFrontDocument();
            case UnitedArabEmiratesBackID:
                return new UAEIDBackDocument();
            case UnitedArabEmiratesFrontDL:
                return new UAEDLFrontDocument();
            case JordanFrontID:
                return new JordanIDFrontDocument();
            case JordanBackID:
                return new JordanIDBackDocument();
            case EgyptFrontID:
                return new EgyptIDFrontDocument();
            // Each edge detection constant maps to its own Edge class, except for the pair below
            // that shares one.
            case EdgeDetection:
                return new EdgeDocument();
            case EdgeDetection_ID1:
                return new EdgeID1Document();
            case EdgeDetection_ID2:
                return new EdgeID2Document();
            // EdgeDetection_ID3 has no class of its own and falls through with
            // EdgeDetection_Custom to EdgeCustomDocument, so both constants build the same kind of
            // recognizer.
            case EdgeDetection_ID3:
            case EdgeDetection_Custom:
                return new EdgeCustomDocument();
            // The three A4 constants give three separate classes, and EdgeDetection_A4 does not
            // fall through to either oriented variant.
            case EdgeDetection_A4:
                return new EdgeA4Document();
            case EdgeDetection_A4_Landscape:
                return new EdgeA4LandscapeDocument();
            case EdgeDetection_A4_Portrait:
                return new EdgeA4PortraitDocument();
            // SouthAfricanGreenBookID returns GreenBookDocument, whose name does not carry the
            // country. Only the smart ID back side further down has a South African class name.
            case SouthAfricanGreenBookID:
                return new GreenBookDocument();
            // Barcode returns a BarcodeDocument, with no split by side.
            case Barcode:
                return new BarcodeDocument();
            case SouthAfricanSmartBackID:
                return new SouthAfricanSmartIDBackDocument();
            case IrelandDLFront:
                return new IrelandDLFrontDocument();
            case MexicoFrontVoterID:
                return new MexicoVoterIDFrontDocument();
            case KuwaitFrontID:
                return new KuwaitIDFrontDocument();
            case KuwaitBackID:
                return new KuwaitIDBackDocument();
            case ItalyFrontDL:
                return new ItalyDLFrontDocument();
            case SpainFrontDL:
                return new SpainDLFrontDocument();
            case SwedenFrontDL:
                return new SwedenDLFrontDocument();
            case RomaniaFrontID:
                return new RomaniaIDFrontDocument();
            case MoroccoFrontID:
                return new MoroccoIDFrontDocument();
            case MoroccoBackID:
                return new MoroccoIDBackDocument();
            // UnitedKingdomFrontDL maps to UKDLFrontDocument, another case where the class name
            // shortens the constant.
            case UnitedKingdomFrontDL:
                return new UKDLFrontDocument();
            case CyprusFrontID:
                return new CyprusIDFrontDocument();
            case CyprusBackID:
                return new CyprusIDBackDocument();
            // Cyprus has four constants here, plain and old IDs, and each side of each maps to a
            // distinct class.
            case CyprusFrontOldID:
                return new CyprusOldIDFrontDocument();
            case CyprusBackOldID:
                return new CyprusOldIDBackDocument();
            // The Brunei constants come in front and back pairs for three document kinds, six
            // cases in all, and each side maps to its own class.
            case BruneiFrontID:
                return new BruneiIDFrontDocument();
            case BruneiBackID:
                return new BruneiIDBackDocument();
            case BruneiFrontMilitaryID:
                return new BruneiMilitaryIDFrontDocument();
            case BruneiBackMilitaryID:
                return new BruneiMilitaryIDBackDocument();
            case BruneiResidencePermitFront:
                return new BruneiResidencePermitFrontDocument();
            case BruneiResidencePermitBack:
                return new BruneiResidencePermitBackDocument();
            // Any constant with no case above lands here, including any constant added to
            // DocTypeEnum without a matching case. The compiler reports no error for an unlisted
            // constant, so such a type silently receives an EmptyDocument until a case is written
            // for it.
            default:
                // Types without a dedicated recognizer
                return new EmptyDocument();
        }
    }
}
