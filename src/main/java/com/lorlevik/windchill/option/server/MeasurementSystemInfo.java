package com.lorlevik.windchill.option.server;

/**
 * Plain holder for a measurement system name, its default and override values and a
 * default-preference flag. Values are stored as given, with no checks, so any string may be null.
 */
public class MeasurementSystemInfo {

    private String measurementSystemName;
    private String measurementSystemDefault;
    private String measurementSystemOverride;
    private boolean defaultPreference;

    public boolean isDefaultPreference() {
        return defaultPreference;
    }

    public void setDefaultPreference(final boolean defaultPreference) {
        this.defaultPreference = defaultPreference;
    }

    /**
     * Constructor of the class
     *
     * @param measurementSystemName
     * @param defaultPreference
     * @param measurementSystemDefault
     * @param measurementSystemOverride
     */
    public MeasurementSystemInfo(final String measurementSystemName, final boolean defaultPreference,
            final String measurementSystemDefault, final String measurementSystemOverride) {
        // Fields are filled through the setters, so overriding a setter also changes construction.
        setMeasurementSystemName(measurementSystemName);
        setMeasurementSystemDefault(measurementSystemDefault);
        setMeasurementSystemOverride(measurementSystemOverride);
        setDefaultPreference(defaultPreference);
    }

    /**
     * Getter method for measurementSystemName
     *
     * @return the measurementSystemName
     */
    public String getMeasurementSystemName() {
        return measurementSystemName;
    }

    /**
     * Setter method for measurementSystemName
     *
     * @param measurementSystemName
     *            the measurementSystemName to set
     */
    public void setMeasurementSystemName(final String measurementSystemName) {
        this.measurementSystemName = measurementSystemName;
    }

    /**
     * Getter method for measurementSystemDefault
     *
     * @return the measurementSystemDefault
     */
    public String getMeasurementSystemDefault() {
        return measurementSystemDefault;
    }

    /**
     * Setter method for measurementSystemDefault
     *
     * @param measurementSystemDefault
     *            the measurementSystemDefault to set
     */
    public void setMeasurementSystemDefault(final String measurementSystemDefault) {
        this.measurementSystemDefault = measurementSystemDefault;
    }

    /**
     * Getter method for measurementSystemOverride
     *
     * @return the measurementSystemOverride
     */
    public String getMeasurementSystemOverride() {
        return measurementSystemOverride;
    }

    /**
     * Setter method for measurementSystemOverride
     *
     * @param measurementSystemOverride
     *            the measurementSystemOverride to set
     */
    public void setMeasurementSystemOverride(final String measurementSystemOverride) {
        this.measurementSystemOverride = measurementSystemOverride;
    }
}
