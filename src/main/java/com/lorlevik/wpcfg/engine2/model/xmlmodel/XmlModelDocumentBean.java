/*
 * Holds the settings that steer writing a model as XML, fixed once built. Callers set only the
 * options they need on a Builder and call build, and the writer then reads each setting through
 * its getter. The bean has no setters, so changing a setting means building a new instance. Unless
 * set, every flag is false, the id generator and prompt function are null, and the locale is
 * Locale.US.
 */
package com.lorlevik.wpcfg.engine2.model.xmlmodel;

import java.util.Locale;

/**
 * How a model is written as XML: the id generator, whether child components are written (deep),
 * whether parameters, non-input parameters and application data are written, whether allowed
 * values are asked for (the model keeps none), and how values are formatted (decimal format in the locale, or plain); the prompt function names the
 * UI property that holds a parameter's prompt. specSaveMode leaves out parameters that are not
 * persistent.
 */
public class XmlModelDocumentBean {

    /**
     * The builder's generator is passed through as given, and stays null when the builder never
     * set one.
     */
    private final XMLIdGenerator xmlIDs;
    private final boolean deep;
    private final boolean showAppData;
    private final Locale locale;
    private final boolean showParameters;
    private final boolean showAllowedValues;
    private final boolean specSaveMode;
    private final boolean showNonInputParams;
    /**
     * True formats values with the decimal format of the locale; false writes them plainly.
     */
    private final boolean decimalFormat;
    private final String promptFunction;

    /**
     * Copies each builder field one to one, so later builder calls do not reach a bean already
     * built.
     */
    private XmlModelDocumentBean(Builder b) {
        xmlIDs = b.xmlIDs;
        deep = b.deep;
        showAppData = b.showAppData;
        locale = b.locale;
        showParameters = b.showParameters;
        showAllowedValues = b.showAllowedValues;
        specSaveMode = b.specSaveMode;
        showNonInputParams = b.showNonInputParams;
        decimalFormat = b.decimalFormat;
        promptFunction = b.promptFunction;
    }

    public XMLIdGenerator getXmlIDs() {
        return xmlIDs;
    }

    public boolean isDeep() {
        return deep;
    }

    public boolean isShowAppData() {
        return showAppData;
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean isShowParameters() {
        return showParameters;
    }

    public boolean isSpecSaveMode() {
        return specSaveMode;
    }

    public boolean isShowNonInputParams() {
        return showNonInputParams;
    }

    public boolean isDecimalFormat() {
        return decimalFormat;
    }

    public String getPromptFunction() {
        return promptFunction;
    }

    /**
     * Every setter returns this so calls chain, e.g. new
     * Builder().deep(true).locale(Locale.GERMANY).build(). One builder can build several beans,
     * each taking the values set so far.
     */
    public static class Builder {
        private XMLIdGenerator xmlIDs;
        private boolean deep;
        private boolean showAppData;
        /**
         * US applies when locale is never called; passing null to locale replaces it with null
         * rather than restoring US.
         */
        private Locale locale = Locale.US;
        private boolean showParameters;
        private boolean showAllowedValues;
        private boolean specSaveMode;
        private boolean showNonInputParams;
        private boolean decimalFormat;
        private String promptFunction;

        public Builder xmlIDs(XMLIdGenerator xmlIDs) {
            this.xmlIDs = xmlIDs;
            return this;
        }

        public Builder deep(boolean deep) {
            this.deep = deep;
            return this;
        }

        public Builder showAppData(boolean showAppData) {
            this.showAppData = showAppData;
            return this;
        }

        public Builder locale(Locale locale) {
            this.locale = locale;
            return this;
        }

        public Builder showParameters(boolean showParameters) {
            this.showParameters = showParameters;
            return this;
        }

        public Builder showAllowedValues(boolean showAllowedValues) {
            this.showAllowedValues = showAllowedValues;
            return this;
        }

        public Builder specSaveMode(boolean specSaveMode) {
            this.specSaveMode = specSaveMode;
            return this;
        }

        public Builder showNonInputParams(boolean showNonInputParams) {
            this.showNonInputParams = showNonInputParams;
            return this;
        }

        public Builder decimalFormat(boolean decimalFormat) {
            this.decimalFormat = decimalFormat;
            return this;
        }

        public Builder promptFunction(String promptFunction) {
            this.promptFunction = promptFunction;
            return this;
        }

        /**
         * Each call makes a new bean from the builder's current values.
         */
        public XmlModelDocumentBean build() {
            return new XmlModelDocumentBean(this);
        }
    }
}
