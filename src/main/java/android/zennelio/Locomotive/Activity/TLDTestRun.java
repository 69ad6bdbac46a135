/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package android.zennelio.Locomotive.Activity;

class TLDTestRun {
}
