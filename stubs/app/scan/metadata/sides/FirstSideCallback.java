package app.scan.metadata.sides;

/** Stand-in for the recognition SDK's callback told when the first side of a document is read. */
public interface FirstSideCallback {
    void onFirstSideDone();
}
