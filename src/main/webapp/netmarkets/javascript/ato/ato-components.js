/*
 * The options module's client helpers: the ATO.components namespace and ATO.util.
 */
var ATO = window.ATO || {};
window.ATO = ATO;

ATO.components = ATO.components || {};

ATO.util = {

    /** Opens the URL in this window; with replace, in place of the current page in the history. */
    replaceURL: function (url, replace) {
        if (replace) {
            window.location.replace(url);
        } else {
            window.location.href = url;
        }
    },

    /**
     * POSTs the parameters (an object of names and values) to the web application's URL and calls
     * back with the JSON answer, or with {RESULT_STATUS: 'FAILURE', STATUS_MESSAGE} when the
     * request fails.
     */
    post: function (url, params, callback) {
        var body = [];
        for (var name in params) {
            if (params.hasOwnProperty(name) && params[name] !== null && params[name] !== undefined) {
                body.push(encodeURIComponent(name) + '=' + encodeURIComponent(String(params[name])));
            }
        }
        var xhr = new XMLHttpRequest();
        xhr.open('POST', url);
        xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
        xhr.onload = function () {
            var answer;
            try {
                answer = JSON.parse(xhr.responseText);
            } catch (e) {
                answer = { RESULT_STATUS: 'FAILURE', STATUS_MESSAGE: xhr.status + ' ' + xhr.statusText };
            }
            callback(answer);
        };
        xhr.onerror = function () {
            callback({ RESULT_STATUS: 'FAILURE', STATUS_MESSAGE: 'The server cannot be reached.' });
        };
        xhr.send(body.join('&'));
    }
};
