/*
 * Immutable holder of one account string, created only through the nested Builder; build() passes
 * the last account set, or null if setAccount was never called.
 */
package pl.zenteno.android.mojaciaza;

/**
 * The IWA account settings sent with every event.
 */
public class SetupParams {
    private final String account;

    private SetupParams(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public static class Builder {
        private String account;

        public Builder setAccount(String account) {
            this.account = account;
            return this;
        }

        public SetupParams build() {
            return new SetupParams(account);
        }
    }
}
