// Stand-in for io.realm.RealmConfiguration: names the store file (in the app's files folder), its key
// and whether a store written for other entity fields is wiped instead of refused.
package io.realm;

public class RealmConfiguration {
    final String name;
    final byte[] key;
    final boolean deleteIfMigrationNeeded;

    private RealmConfiguration(Builder b) {
        name = b.name;
        key = b.key;
        deleteIfMigrationNeeded = b.deleteIfMigrationNeeded;
    }

    public static class Builder {
        private final String name = "default.realm";
        private byte[] key;
        private boolean deleteIfMigrationNeeded;

        public Builder deleteRealmIfMigrationNeeded() {
            deleteIfMigrationNeeded = true;
            return this;
        }

        public Builder encryptionKey(byte[] key) {
            if (key == null || key.length != 64) {
                throw new IllegalArgumentException("The encryption key must be 64 bytes long, not "
                        + (key == null ? "null" : key.length + " bytes"));
            }
            this.key = key.clone();
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
