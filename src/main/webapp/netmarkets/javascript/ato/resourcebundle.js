/*
 * Localized texts of the options module, read through the web application's resource bundle
 * controller (/mvc/resourceBundle): one request a bundle, kept for the page.
 */
var ATO = window.ATO || {};
window.ATO = ATO;

ATO.resourceBundle = {

    bundles: {},

    /** Calls back with the texts of the bundle (its class name), as an object of keys and texts. */
    load: function (resource, callback) {
        var texts = ATO.resourceBundle.bundles[resource];
        if (texts) {
            callback(texts);
            return;
        }
        var xhr = new XMLHttpRequest();
        xhr.open('GET', 'mvc/resourceBundle?resource=' + encodeURIComponent(resource));
        xhr.onload = function () {
            try {
                texts = JSON.parse(xhr.responseText);
            } catch (e) {
                texts = {};
            }
            ATO.resourceBundle.bundles[resource] = texts;
            callback(texts);
        };
        xhr.onerror = function () {
            callback({});
        };
        xhr.send();
    },

    /** The text of the key in a loaded bundle; the key itself when there is none. */
    getText: function (resource, key) {
        var texts = ATO.resourceBundle.bundles[resource];
        return texts && texts[key] ? texts[key] : key;
    }
};
