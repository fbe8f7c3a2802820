/*
 * Holds the custom permission name for reading from CFContentProvider.
 */
package it.bob.codicefiscale;

public final class Manifest {
    public static final class permission {
        public static final String READ_CF="it.bob.codicefiscale.persistence.CFContentProvider.READ_CF";
    }
}
