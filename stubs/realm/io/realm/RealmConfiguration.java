// Stand-in for io.realm.RealmConfiguration of Realm Java 3.x (the real library is native Android code that cannot
// load on the JVM). The name selects one of the in-memory stores kept by the Realm stand-in.
package io.realm;

public class RealmConfiguration {

    static final String DEFAULT_NAME = "default.realm";

    private final String mName;

    private RealmConfiguration(String name) {
        mName = name;
    }

    String getName() {
        return mName;
    }

    public static class Builder {

        private String mName = DEFAULT_NAME;

        public Builder() {
            if (!Realm.isInitialized()) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(mName);
        }
    }
}
