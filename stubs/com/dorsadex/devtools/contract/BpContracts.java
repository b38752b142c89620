/*
 * Stand-in for com.dorsadex.devtools, the maker's business-process schema compiler, which no
 * registry serves. It holds only what the plugin calls; its rules are stated in
 * BusinessProcessSchemaCompiler and in the README.
 */
package com.dorsadex.devtools.contract;

import java.util.Optional;

/**
 * The in and out contracts of a whole business process; either may be absent.
 */
public class BpContracts {

    private final String inContract;
    private final String outContract;

    private BpContracts(String inContract, String outContract) {
        this.inContract = inContract;
        this.outContract = outContract;
    }

    public Optional<String> getInContract() {
        return Optional.ofNullable(inContract);
    }

    public Optional<String> getOutContract() {
        return Optional.ofNullable(outContract);
    }

    public static class Builder {
        private String inContract;
        private String outContract;

        public Builder setInContract(String inContract) {
            this.inContract = inContract;
            return this;
        }

        public Builder setOutContract(String outContract) {
            this.outContract = outContract;
            return this;
        }

        public BpContracts build() {
            return new BpContracts(inContract, outContract);
        }
    }
}
