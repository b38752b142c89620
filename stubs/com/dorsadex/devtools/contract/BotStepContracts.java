/*
 * Stand-in for com.dorsadex.devtools, the maker's business-process schema compiler, which no
 * registry serves. It holds only what the plugin calls; its rules are stated in
 * BusinessProcessSchemaCompiler and in the README.
 */
package com.dorsadex.devtools.contract;

import java.util.Optional;

/**
 * The contracts and mapping rules of one step, named by its campaign map uuid; each may be absent.
 */
public class BotStepContracts {

    private final String id;
    private final String inContract;
    private final String inInternalContract;
    private final String inExternalContract;
    private final String inMappingRules;
    private final String outContract;
    private final String outInternalContract;
    private final String outExternalContract;
    private final String outMappingRules;

    private BotStepContracts(Builder builder) {
        this.id = builder.id;
        this.inContract = builder.inContract;
        this.inInternalContract = builder.inInternalContract;
        this.inExternalContract = builder.inExternalContract;
        this.inMappingRules = builder.inMappingRules;
        this.outContract = builder.outContract;
        this.outInternalContract = builder.outInternalContract;
        this.outExternalContract = builder.outExternalContract;
        this.outMappingRules = builder.outMappingRules;
    }

    public String getId() {
        return id;
    }

    public Optional<String> getInContract() {
        return Optional.ofNullable(inContract);
    }

    public Optional<String> getInInternalContract() {
        return Optional.ofNullable(inInternalContract);
    }

    public Optional<String> getInExternalContract() {
        return Optional.ofNullable(inExternalContract);
    }

    public Optional<String> getInMappingRules() {
        return Optional.ofNullable(inMappingRules);
    }

    public Optional<String> getOutContract() {
        return Optional.ofNullable(outContract);
    }

    public Optional<String> getOutInternalContract() {
        return Optional.ofNullable(outInternalContract);
    }

    public Optional<String> getOutExternalContract() {
        return Optional.ofNullable(outExternalContract);
    }

    public Optional<String> getOutMappingRules() {
        return Optional.ofNullable(outMappingRules);
    }

    public static class Builder {
        private final String id;
        private String inContract;
        private String inInternalContract;
        private String inExternalContract;
        private String inMappingRules;
        private String outContract;
        private String outInternalContract;
        private String outExternalContract;
        private String outMappingRules;

        public Builder(String campaignMapUuid) {
            this.id = campaignMapUuid;
        }

        public Builder setInBotContract(String inContract) {
            this.inContract = inContract;
            return this;
        }

        public Builder setInInternalContract(String inInternalContract) {
            this.inInternalContract = inInternalContract;
            return this;
        }

        public Builder setInExternalContract(String inExternalContract) {
            this.inExternalContract = inExternalContract;
            return this;
        }

        public Builder setInMapping(String inMappingRules) {
            this.inMappingRules = inMappingRules;
            return this;
        }

        public Builder setOutBotContract(String outContract) {
            this.outContract = outContract;
            return this;
        }

        public Builder setOutInternalContract(String outInternalContract) {
            this.outInternalContract = outInternalContract;
            return this;
        }

        public Builder setOutExternalContract(String outExternalContract) {
            this.outExternalContract = outExternalContract;
            return this;
        }

        public Builder setOutMapping(String outMappingRules) {
            this.outMappingRules = outMappingRules;
            return this;
        }

        public BotStepContracts build() {
            return new BotStepContracts(this);
        }
    }
}
