/*
 * The option choice component, which OptionComponentTag writes into a page: the options of the
 * rules session (the rows of the tag's table, tableId, as the host hands a page a builder's table
 * data) and their choices as check boxes with the engine's state. A click selects or
 * clears a choice through the session (/mvc/choiceComponentSession); the selected choices go with
 * the page's form. Needs ato-components.js and resourcebundle.js.
 */
ATO.components.ChoiceComponent = {

    SESSION_URL: 'mvc/choiceComponentSession',
    TABLE_URL: 'componentData',
    RESOURCE: 'com.lorlevik.windchill.option.optionResource',

    /** The tag's parameters (OptionComponentTag.getConfiguration). */
    params: {},

    sessionId: null,
    /** Choices are picked without the engine. */
    rulesOff: false,
    /** The excluded options, by option oid. */
    excluded: {},

    /**
     * Starts a rules session on the tag's parameters, or continues the session the parameters
     * name, and shows its options and choices.
     */
    initChoiceComponent: function (startNewSession, disableRuleChecking) {
        var cc = ATO.components.ChoiceComponent;
        var id = cc.params.rulesSessionId;
        cc.rulesOff = disableRuleChecking;
        if (!startNewSession && id && id !== 'null' && id !== '-1') {
            cc.setSessionId(id);
            cc.show();
            return;
        }
        cc.showMessage('...');
        cc.send('choicecomp.init', {}, function (answer) {
            if (!answer.sessionId) {
                cc.showMessage(answer.STATUS_MESSAGE);
                return;
            }
            cc.setSessionId(answer.sessionId);
            cc.show();
        });
    },

    setSessionId: function (id) {
        var cc = ATO.components.ChoiceComponent;
        var field = document.getElementById('rulesSessionId');
        cc.sessionId = id;
        if (field) {
            field.value = id;
        }
    },

    /**
     * Once the session is ready, shows the options of the table's rows (name, required star, oid),
     * each with its choices in the session's state: the choiceData that choiceselect answers for
     * the option (updateOptions, optionId; with no choiceId it changes nothing).
     */
    show: function () {
        var cc = ATO.components.ChoiceComponent;
        cc.send('choicecomp.pingengine', { sleepfor: 200 }, function (ready) {
            cc.send(null, {}, function (table) {
                var rows = table.rows || [];
                var options = [];
                var waiting = rows.length + 1;
                var done = function () {
                    if (--waiting === 0) {
                        ATO.resourceBundle.load(cc.RESOURCE, function () {
                            cc.render(options);
                            cc.showMessage(ready.RESULT_STATUS === 'FAILURE' ? ready.STATUS_MESSAGE : table.STATUS_MESSAGE);
                        });
                    }
                };
                // by name, as the table's view sorts them (OptionComponentTableViews)
                rows.sort(function (a, b) {
                    return a.columns.optionName2.localeCompare(b.columns.optionName2);
                });
                rows.forEach(function (row) {
                    var option = { name: row.columns.optionName2, required: row.columns.optionComponentRequired.trim() !== '', choiceData: [] };
                    options.push(option);
                    cc.send('choicecomp.choiceselect', { updateOptions: true, optionId: row.oid }, function (answer) {
                        option.choiceData = answer.choiceData || [];
                        done();
                    });
                });
                done();
            }, cc.TABLE_URL);
        });
    },

    /** A request of the action to the session (or to the url), with the tag's parameters and the extra ones. */
    send: function (action, extra, callback, url) {
        var cc = ATO.components.ChoiceComponent;
        var all = {};
        var name;
        for (name in cc.params) {
            if (cc.params.hasOwnProperty(name)) {
                all[name] = cc.params[name];
            }
        }
        for (name in extra) {
            if (extra.hasOwnProperty(name)) {
                all[name] = extra[name];
            }
        }
        all.choicecompaction = action;
        all.rulesSessionId = cc.sessionId;
        ATO.util.post(url || cc.SESSION_URL, all, callback);
    },

    /** One box an option, its choices as check boxes with the state the engine gives them. */
    render: function (options) {
        var cc = ATO.components.ChoiceComponent;
        var main = document.getElementById(cc.params.id);
        if (!main) {
            main = document.createElement('div');
            main.id = cc.params.id;
            var container = document.getElementById(cc.params.renderToContainer);
            container.insertBefore(main, container.firstChild);
        }
        main.innerHTML = '';
        for (var i = 0; i < options.length; i++) {
            var option = options[i];
            var box = document.createElement('fieldset');
            var legend = document.createElement('legend');
            legend.appendChild(document.createTextNode(option.name + (option.required
                    ? ' (' + ATO.resourceBundle.getText(cc.RESOURCE, 'REQUIRED_LABEL') + ')' : '')));
            box.appendChild(legend);
            for (var j = 0; j < option.choiceData.length; j++) {
                var choice = option.choiceData[j];
                box.id = choice.optionOid;
                var label = document.createElement('label');
                var input = document.createElement('input');
                var text = document.createElement('span');
                input.type = 'checkbox';
                input.id = choice.id;
                input.value = choice.oid;
                input.setAttribute('data-option', choice.optionOid);
                input.setAttribute('data-name', choice.choice_name);
                input.setAttribute('data-number', choice.choice_number);
                input.checked = choice.selectionStatus === 'CHECKED' || choice.selectionStatus === 'DISABLED_CHECKED';
                input.disabled = choice.selectionStatus === 'DISABLED' || choice.selectionStatus === 'DISABLED_CHECKED';
                input.onclick = cc.onChoiceClick;
                // the display texts come HTML-encoded
                text.innerHTML = choice.display.label;
                label.appendChild(input);
                label.appendChild(text);
                box.appendChild(label);
            }
            main.appendChild(box);
        }
    },

    /** Selects or clears the clicked choice through the session and shows the engine's answer. */
    onChoiceClick: function () {
        var cc = ATO.components.ChoiceComponent;
        var input = this;
        if (cc.rulesOff) {
            return;
        }
        cc.send('choicecomp.choiceselect', { choiceId: input.id, selected: input.checked }, function (answer) {
            var affected = answer.AFFECTED_CHOICES || [];
            for (var i = 0; i < affected.length; i++) {
                var box = document.getElementById(affected[i].choiceId);
                if (box) {
                    box.checked = affected[i].checkedStatus === 'CHECKED';
                    box.disabled = !affected[i].enabled || affected[i].readonly;
                }
            }
            cc.showMessage(answer.STATUS_MESSAGE);
        });
    },

    /** The engine's message under the choices. */
    showMessage: function (message) {
        var area = document.getElementById('com.lorlevik.windchill.option.choicecomp.progress');
        if (area) {
            area.textContent = message || '';
        }
    },

    /** The exclude check box of an option row (ExcludeOptionDataUtility): its choices go as excluded. */
    excludeOption: function (event, id) {
        var target = event.target || event.srcElement;
        ATO.components.ChoiceComponent.excluded[id] = target.checked;
    },

    /** The form the component is in, or the page's first form. */
    getForm: function () {
        var node = document.getElementById(ATO.components.ChoiceComponent.params.renderToContainer);
        while (node && node.nodeName !== 'FORM') {
            node = node.parentNode;
        }
        return node || document.forms[0];
    },

    /**
     * With the form go the options and, per option, its selected choices, as the form processor
     * reads them (TableDataManagerBean): <tableId>$oids and <tableId>$selectedOptionChoices$<option>.
     */
    registerCustomFormGetter: function () {
        var cc = ATO.components.ChoiceComponent;
        var form = cc.getForm();
        if (form) {
            form.addEventListener('submit', function () {
                cc.addSelectionFields(form);
            });
        }
    },

    addSelectionFields: function (form) {
        var cc = ATO.components.ChoiceComponent;
        var tableId = cc.params.tableId || 'choicecomponent.table';
        var old = form.querySelectorAll('input[data-choice-component]');
        var i;
        for (i = 0; i < old.length; i++) {
            old[i].parentNode.removeChild(old[i]);
        }
        var selections = {};
        var boxes = document.getElementById(cc.params.id).querySelectorAll('input[type=checkbox]');
        for (i = 0; i < boxes.length; i++) {
            var option = boxes[i].getAttribute('data-option');
            selections[option] = selections[option] || {};
            if (boxes[i].checked) {
                selections[option][boxes[i].value] = {
                    selectionStatus: true,
                    name: boxes[i].getAttribute('data-name'),
                    number: boxes[i].getAttribute('data-number'),
                    excludeStatus: cc.excluded[option] === true
                };
            }
        }
        for (var oid in selections) {
            if (selections.hasOwnProperty(oid)) {
                cc.addField(form, tableId + '$oids', oid);
                cc.addField(form, tableId + '$selectedOptionChoices$' + oid, JSON.stringify(selections[oid]));
            }
        }
    },

    addField: function (form, name, value) {
        var field = document.createElement('input');
        field.type = 'hidden';
        field.name = name;
        field.value = value;
        field.setAttribute('data-choice-component', 'true');
        form.appendChild(field);
    },

    /** After an apply of the form: when something changed, the opener shows the object's info page (url). */
    afterSubmit: function (url, changed) {
        if (changed && window.opener && !window.opener.closed) {
            window.opener.location.href = url;
        }
    }
};
