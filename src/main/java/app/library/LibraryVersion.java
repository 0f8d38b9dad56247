/*
 * Immutable Library value holding a non-null name and version, with equality, hashing and a
 * readable form based on both fields.
 */
package app.library;

public final class LibraryVersion extends Library {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        // The name is checked before the version, so when both are null the message is "Null
        // libraryName".
        if (libraryName != null) {
            this.libraryName = libraryName;
            if (version != null) {
                this.version = version;
                return;
            }
            throw new NullPointerException("Null version");
        }
        throw new NullPointerException("Null libraryName");
    }

    @Override
    public final String libraryName() {
        return this.libraryName;
    }

    @Override
    public final String version() {
        return this.version;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any Library subtype with the same name and version counts as equal, compared through its
        // accessors.
        if ((obj instanceof Library) && this.libraryName.equals(((Library) obj).libraryName()) && this.version.equals(((Library) obj).version())) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the name hash with the constant before XOR-ing in the version hash, so an equal
        // name and version always give equal hashes.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LibraryVersion{libraryName=");
        sb.append(this.libraryName);
        sb.append(", version=");
        sb.append(this.version);
        sb.append("}");
        return sb.toString();
    }
}
