/*
 * Renders many option data utilities through Column, the host example's table harness, and
 * compares each label and its row texts with expected strings. Bike stores one product with
 * options, choices, option sets, rules, parts, an expression and an alias. The columns method
 * builds one Bike and pairs each column id, optionally with @dataUtilityId, with a mode, a request
 * bean and the rows it is given. The parameterized test joins the label with the row texts. The
 * other tests change a stored object, a system property, a group or an override, and render one
 * column before and after the change. A US session locale is set for the class and restored
 * afterwards.
 */
package com.lorlevik.windchill.option.datautilities;

import static com.lorlevik.core.ui.resources.ComponentMode.CREATE;
import static com.lorlevik.core.ui.resources.ComponentMode.EDIT;
import static com.lorlevik.core.ui.resources.ComponentMode.VIEW;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import java.sql.Timestamp;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import com.lorlevik.core.meta.server.TypeIdentifierUtility;
import com.lorlevik.core.meta.type.common.impl.DefaultTypeInstance;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.model.NmSimpleOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.IAEFactory;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.model.RuleMember;
import com.lorlevik.windchill.option.model.RuleMemberAction;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.rule.RuleActionData;
import com.lorlevik.windchill.option.server.ExpressionMemberInfo;
import com.lorlevik.windchill.option.server.MeasurementSystemInfo;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;
import com.lorlevik.windchill.option.service.OptionHelper;

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.collections.WTHashSet;
import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.filter.NavigationCriteria;
import wt.filter.ShowNavCriteriaLink;
import wt.generic.GenericType;
import wt.inf.container.WTContainerRef;
import wt.lifecycle.State;
import wt.option.ChoiceMappable;
import wt.option.ComplexExpressionData;
import wt.option.OptionSetAssignable;
import wt.org.OrganizationServicesHelper;
import wt.org.WTUser;
import wt.part.WTPart;
import wt.part.PartUsesOccurrence;
import wt.part.WTPartUsageLink;
import wt.pdmlink.PDMLinkProduct;
import wt.session.SessionHelper;
import wt.units.dbService.UnitCache;

class DataUtilitiesTest {

    /**
     * A product with option Frame (numeric, length; group Body) of choice Short (2.5 m), option
     * Color of choices Red and Blue, option Paint of another choice Red, an option set of Red
     * (from 1 March 2024) and Blue, and one of explicit rule membership with Red, Blue and Short;
     * the rules INC-1 (Red includes Short), EX-1 (Red excludes Blue), CR-1 (if Red then Short) and
     * INC-L (Blue includes Short, local to the first option set). Part Frame (configurable) uses
     * part Wheel in occurrence R1; the usage, R1 and Frame take Red; Wheel has the expression
     * "Red && !Blue", which an alias also holds. Frame and Wheel are registered on the first
     * option set, part Bell on it in state Released, which no version of it has.
     */
    static final class Bike {
        final PDMLinkProduct product;
        final WTContainerRef container;
        final Group body;
        final Option frameOption;
        final Option color;
        final Choice shortChoice;
        final Choice red;
        final Choice blue;
        final OptionSet optionSet;
        final OptionSet explicitOptionSet;
        /**
         * Red's membership link in optionSet, carrying the start date that effFrom and
         * optionStartDate show.
         */
        final OptionSetMemberLink redMember;
        final ChoiceMapping include;
        final ChoiceRule exclude;
        final ChoiceRule conditional;
        final ChoiceMapping localInclude;
        final WTPart frame;
        final WTPart wheel;
        final WTPart bell;
        final WTPartUsageLink usage;
        final PartUsesOccurrence occurrence;
        /**
         * Shared by the wheel's assigned expression and the alias, and, in columns, by the usage's
         * expression.
         */
        final ComplexExpressionData expression = new ComplexExpressionData();
        final IndependentAssignedExpression wheelExpression;
        final ExpressionAlias alias;

        Bike() throws Exception {
            // The nanoTime suffix keeps each Bike's product name distinct, since the parameterized
            // source and each single test build their own.
            product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Bike " + System.nanoTime()));
            container = WTContainerRef.newWTContainerRef(product);
            body = (Group) PersistenceHelper.manager.store(Group.newGroup("Body"));
            frameOption = option("Frame", OptionDataType.NUMERIC);
            // Length from the unit cache gives the option its quantity of measure, which the qom
            // column shows as Length - m.
            frameOption.setQom(UnitCache.getUnitCache().getQuantityOfMeasure("Length"));
            frameOption.setGroup(body);
            PersistenceHelper.manager.modify(frameOption);
            shortChoice = choice(frameOption, "Short");
            shortChoice.setQom(frameOption.getQom());
            // The value 2.5 with unit m is read in US format, where the point is the decimal
            // separator.
            shortChoice.setNumericValue("2.5", "m", Locale.US);
            color = option("Color", OptionDataType.STRING);
            // Color is made required, and since option() already stored it, the change is written
            // with modify.
            color.setRequiredOption(true);
            PersistenceHelper.manager.modify(color);
            red = choice(color, "Red");
            blue = choice(color, "Blue");
            // A second option's choice also named Red gives the duplicate choice name that
            // dupChoiceName shows, with its options Color, Paint.
            choice(option("Paint", OptionDataType.STRING), "Red");
            optionSet = optionSet("Bike options", false, red, blue);
            // Takes the first member link the navigation returns as Red's link; optionStartDate
            // later shows its start as 3/1/24 in the US locale.
            redMember = (OptionSetMemberLink) PersistenceHelper.manager.navigate(optionSet, OptionSetMemberLink.CHOICE_MASTER_ROLE,
                    OptionSetMemberLink.class, false).nextElement();
            redMember.setStartDate(Timestamp.valueOf("2024-03-01 00:00:00"));
            PersistenceHelper.manager.modify(redMember);
            // This set uses explicit rule membership, and its candidate rules feed the
            // choiceRuleStatus column.
            explicitOptionSet = optionSet("Explicit", true, red, blue, shortChoice);

            ChoiceMapping global = rule(new ChoiceMapping(), "INC-1");
            global.setSourceChoice(red);
            // A null option set makes INC-1 global, and saving returns the stored rule.
            include = ChoiceRuleHelper.service.saveIncludeRule(global, null, set(shortChoice));
            // The exclude rule's members are Red and Blue, which atoRuleDefinition shows as Color:
            // Blue, Red.
            exclude = ChoiceRuleHelper.service.saveExcludeRule(rule(new ChoiceConstraint(), "EX-1"), null, set(red, blue));
            ComplexExpressionData condition = new ComplexExpressionData();
            condition.appendOR("Red", null);
            // The condition Red selects Short's master, which atoRuleDefinition renders as IF Red
            // THEN Select: Short.
            conditional = ChoiceRuleHelper.service.saveChoiceRule(rule(ChoiceRule.newChoiceRule(), "CR-1"), null, condition,
                    List.of(new RuleActionData(RuleMemberAction.SELECT, Set.<RuleMember>of((ChoiceMaster) shortChoice.getMaster()))));
            ChoiceMapping local = rule(new ChoiceMapping(), "INC-L");
            local.setSourceChoice(blue);
            local.setLocal(true);
            // Passing optionSet along with the local flag ties INC-L to that set;
            // choiceRuleOwnerOptionSet shows the set for it and null for the global INC-1.
            localInclude = ChoiceRuleHelper.service.saveIncludeRule(local, optionSet, set(shortChoice));

            frame = part("F-1", "Frame");
            frame.setGenericType(GenericType.DYNAMIC);
            wheel = part("W-1", "Wheel");
            bell = part("B-1", "Bell");
            usage = (WTPartUsageLink) PersistenceHelper.manager.store(
                    WTPartUsageLink.newWTPartUsageLink(frame, wheel.getMaster()));
            // The occurrence belongs to the usage link from Frame to Wheel's master and is named
            // R1.
            PartUsesOccurrence o = PartUsesOccurrence.newPartUsesOccurrence(usage);
            o.setName("R1");
            occurrence = (PartUsesOccurrence) PersistenceHelper.manager.store(o);
            // Red is mapped to the usage, the occurrence and Frame. These mappings give Red's
            // where-assigned rows and the Color: Red values of the assembly columns.
            for (ChoiceMappable mappable : new ChoiceMappable[] { usage, occurrence, frame }) {
                OptionHelper.service.storeChoiceMappableChoiceLinks(mappable, set(red), null);
            }
            OptionHelper.service.registerOptionSet((OptionSetAssignable) frame.getMaster(), optionSet, null);
            OptionHelper.service.registerOptionSet((OptionSetAssignable) wheel.getMaster(), optionSet, null);
            // The Released state makes nftTemplateStatus show the master template icon with the no
            // qualified version text for Bell.
            OptionHelper.service.registerOptionSet((OptionSetAssignable) bell.getMaster(), optionSet, State.RELEASED);
            // The description ' <red> only ' shows trimmed and HTML-escaped in view mode
            // (&lt;red&gt; only), and trimmed but unescaped in the edit field.
            expression.appendOR("Red && !Blue", " <red> only ");
            wheelExpression = ExpressionHelper.service.assignIndependentExpression(wheel,
                    IAEFactory.newInstance(wheel).newInstance(wheel), optionSet, expression);
            ExpressionAlias a = new ExpressionAlias();
            a.setName("Reddish");
            // The alias is saved in the product container with the same expression, so the
            // expression column shows Red && !Blue for it and AssignedTo shows null.
            alias = ExpressionHelper.service.saveExpressionAlias(a, expression, container);
        }

        /**
         * Option numbers are the upper-cased names, so Color gets COLOR, and the option is stored
         * in the product.
         */
        private Option option(String name, OptionDataType type) throws Exception {
            Option option = Option.newOption();
            option.setName(name);
            option.setNumber(name.toUpperCase());
            option.setOptionDataType(type);
            option.setContainer(product);
            return (Option) PersistenceHelper.manager.store(option);
        }

        /**
         * The choice takes its option's data type, is stored, and is then linked to the option
         * through its master. For example, Red gets number RED, which number@createChoiceNumber
         * shows as [RED].
         */
        private Choice choice(Option option, String name) throws Exception {
            Choice choice = new Choice();
            choice.setName(name);
            choice.setNumber(name.toUpperCase());
            choice.setOptionDataType(option.getOptionDataType());
            choice.setContainer(product);
            PersistenceHelper.manager.store(choice);
            PersistenceHelper.manager.store(OptionChoiceMasterLink.newOptionChoiceMasterLink(option, (ChoiceMaster) choice.getMaster()));
            return choice;
        }

        /**
         * The set is stored before its member links, which are stored one per choice in the order
         * given.
         */
        private OptionSet optionSet(String name, boolean explicitRuleMembership, Choice... members) throws Exception {
            OptionSet set = new OptionSet();
            set.setName(name);
            set.setContainer(product);
            set.setUseExplicitChoiceRuleMembership(explicitRuleMembership);
            PersistenceHelper.manager.store(set);
            for (Choice member : members) {
                PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(set, member));
            }
            return set;
        }

        /**
         * Sets the number and container and returns the same unsaved rule, ready for a
         * ChoiceRuleHelper save call.
         */
        private <T extends ChoiceRule> T rule(T rule, String number) throws Exception {
            rule.setNumber(number);
            rule.setContainer(product);
            return rule;
        }

        /**
         * Wraps choices in the WTHashSet that the rule and mapping services take.
         */
        private static WTHashSet set(Choice... choices) {
            WTHashSet set = new WTHashSet();
            for (Choice choice : choices) {
                set.add(choice);
            }
            return set;
        }

        private WTPart part(String number, String name) throws Exception {
            WTPart part = WTPart.newWTPart(number, name);
            part.setContainer(product);
            return (WTPart) PersistenceHelper.manager.store(part);
        }

        /** A request in the product, about the object. */
        NmCommandBean request(Persistable object) {
            // ContainerOid is always the product; oid is added only for a non-null object, since
            // the criteria request has none.
            NmCommandBean bean = new NmCommandBean();
            bean.addRequestDataParam("ContainerOid", oid(product), false);
            if (object != null) {
                bean.addRequestDataParam("oid", oid(object), false);
            }
            return bean;
        }

        /** A new row of a create table, and a stored object as a create table shows it. */
        static Object newRow(String internalName) {
            // The internal name prefixes the field names the create columns write; for example,
            // opt1 gives opt1NAME and opt1DESC.
            return new NmSimpleOid(internalName);
        }

        static Object typeInstance(Persistable object) {
            // A type instance of a stored object, as used in the create rows for Color;
            // requiredAttr then shows Color as required with [x].
            return new DefaultTypeInstance(TypeIdentifierUtility.getTypeInstanceIdentifier(object));
        }
    }

    /**
     * The form delegate that the local rules flag column writes into its hidden
     * FormProcessorDelegate field.
     */
    private static final String LOCAL_RULES_DELEGATE = "com.lorlevik.windchill.option.form.IndependentLocalRulesAttrFormDelegate";

    /**
     * The session locale before the class ran, restored by back.
     */
    private static Locale sessionLocale;

    /** Dates and numbers as a US session shows them. */
    @BeforeAll
    static void inTheUs() throws Exception {
        sessionLocale = SessionHelper.getLocale();
        // The US locale gives the 3/1/24 date and the 2.5 decimal point expected below.
        SessionHelper.setLocale(Locale.US);
    }

    @AfterAll
    static void back() {
        SessionHelper.setLocale(sessionLocale);
    }

    static ObjectReference ref(Persistable object) {
        return ObjectReference.newObjectReference(object);
    }

    /**
     * The object identifier's text; the expectations add OR: in front where the page writes a full
     * reference.
     */
    static String oid(Persistable object) {
        return PersistenceHelper.getObjectIdentifier(object).toString();
    }

    /**
     * Builds one Bike and the supporting rows for the parameterized test. Each argument holds the
     * column id, the mode, the request, the rows, and the expected label followed by the row texts
     * joined with ' | ', where a row without a value shows as null.
     */
    static Stream<Arguments> columns() throws Exception {
        Bike bike = new Bike();
        NmCommandBean request = bike.request(bike.optionSet);

        WTUser me = (WTUser) SessionHelper.getPrincipal();
        // Latest and Released are owned by the session user, and only Latest is linked to be
        // shown, so Show and HideShow differ between the two rows.
        NavigationCriteria latest = criteria("Latest", me);
        NavigationCriteria released = criteria("Released", me);
        PersistenceHelper.manager.store(ShowNavCriteriaLink.newShowNavCriteriaLink(me, latest));
        NmCommandBean criteriaRequest = bike.request(null);
        // ncOid names Latest as the current criteria, which gives Latest the location_here icon
        // and Released a transparent one.
        criteriaRequest.getMap().put("ncOid", PersistenceHelper.getObjectIdentifier(latest).getStringValue());
        criteriaRequest.addRequestDataParam("partOid", oid(bike.frame), false);

        // A second independent expression, on the usage; its AssignedTo text shows the parent line
        // F-1, Frame above the child W-1, Wheel.
        IndependentAssignedExpression usageExpression = ExpressionHelper.service.assignIndependentExpression(bike.usage,
                IAEFactory.newInstance(bike.usage).newInstance(bike.usage), bike.optionSet, bike.expression);
        // The expression's first member, whose edit fields are expected with the EXP1_ prefix.
        ExpressionMemberInfo member = new ExpressionMemberInfo(bike.expression.getMembers().get(0));
        // Red's where-assigned rows; the expected texts give three rows, the last one with no
        // child.
        Object[] whereAssigned = OptionHelper.service.getWhereAssignedForChoice(bike.red, null).toArray();
        Object[] duplicates = OptionsClientHelper.service.getDuplicateChoices(bike.container).toArray();
        // The first assigned option set row for Frame and for Bell, one registered plainly and the
        // other for the Released state.
        Object[] assigned = rows(OptionsClientHelper.service.listAssignedOptionSet(ref(bike.frame)).iterator().next(),
                OptionsClientHelper.service.listAssignedOptionSet(ref(bike.bell)).iterator().next());
        // The expected texts give one option row, shown with Red's start date and the choices
        // Blue, Red.
        Object[] options = OptionsClientHelper.service.getOptionInfo(bike.optionSet).toArray();
        // The first global mapping info row, then the three rule objects; the info row and INC-1
        // render the same include definition.
        Object[] rules = rows(OptionsClientHelper.service.getChoiceMappingInfo(ref(bike.optionSet), null, ChoiceRuleScope.GLOBAL)
                .iterator().next(), bike.include, bike.exclude, bike.conditional);
        // The first candidate row of the explicit set shows Add; the plain include rule row has no
        // status, so it renders null.
        Object[] candidates = rows(OptionsClientHelper.service.getCandidateChoiceMappingInfo(bike.explicitOptionSet).iterator()
                .next(), bike.include);
        NmCommandBean assemblyRequest = bike.request(bike.frame);
        // rootIdentifier carries a full OR: reference to Frame, the root of the assembly that the
        // expression columns read.
        assemblyRequest.getMap().put("rootIdentifier", "OR:" + PersistenceHelper.getObjectIdentifier(bike.frame).getStringValue());
        // SI is the default system, with default unit m and override mm. USCS is not the default
        // and has no override, so its field is empty and only SI gets the star.
        MeasurementSystemInfo si = new MeasurementSystemInfo("SI", true, "m", "mm");
        MeasurementSystemInfo uscs = new MeasurementSystemInfo("USCS", false, "ft", null);

        // For example, numericChoiceValue in VIEW on Short and Red gives the label Numeric Value,
        // then 2.5 m for Short and null for Red, which has no numeric value: Numeric Value: 2.5 m
        // | null.
        return Stream.of(
                arguments("numericChoiceValue", VIEW, request, rows(bike.shortChoice, bike.red), "Numeric Value: 2.5 m | null"),
                arguments("numericChoiceValue", EDIT, request, rows(bike.shortChoice), "Numeric Value: Numeric Value: [2.5 m]"),
                arguments("qom", VIEW, request, rows(bike.frameOption, bike.shortChoice, bike.color),
                        "Quantity of Measure: Length - m | Length - m | null"),
                arguments("qom", VIEW, bike.request(bike.frameOption), rows(Bike.typeInstance(bike.frameOption)),
                        "Quantity of Measure: Length - m"),
                arguments("optionDataTypeList", CREATE, request, rows(Bike.newRow("opt1")),
                        "optionDataTypeList: optionDataType=[*String|Numeric]"),
                arguments("effFrom@setChoiceEffectivityDU", EDIT, request, rows(bike.redMember, bike.red),
                        "Start Date: [2024-03-01 00:00:00.0] | null"),
                arguments("optionSetName", VIEW, request, rows(bike.optionSet.getMaster()), "optionSetName: Bike options"),
                arguments("optionSetInfoAction", VIEW, request, rows(bike.optionSet.getMaster(), bike.optionSet),
                        "optionSetInfoAction: null | optionSetInfoAction: info <netmarkets/jsp/object/view.jsp?oid=OR:"
                                + oid(bike.optionSet) + ">"),
                arguments("atoIcon", VIEW, request, rows(bike.body, new NmOid(bike.body), bike.color),
                        "atoIcon: icon(wtcore/images/group.gif, Group) | icon(wtcore/images/group.gif, Group)"
                                + " | icon(wtcore/images/option.gif, Option)"),
                arguments("nameAttr", CREATE, request, rows(Bike.newRow("opt1")), "nameAttr: opt1NAME=[]"),
                arguments("descriptionAttr", CREATE, request, rows(Bike.newRow("opt1")), "descriptionAttr: opt1DESC=[]"),
                arguments("singleChoiceSelAttr", CREATE, request, rows(Bike.newRow("opt1"), Bike.typeInstance(bike.color)),
                        "singleChoiceSelAttr: [x] opt1SINGLECHOICE | [ ] SINGLECHOICE"),
                arguments("requiredAttr", CREATE, request, rows(Bike.newRow("opt1"), Bike.typeInstance(bike.color)),
                        "requiredAttr: [ ] opt1REQUIRED | [x] REQUIRED"),
                arguments("qomAttr", CREATE, request, rows(Bike.newRow("opt1")),
                        "qomAttr: opt1QOM=[Area|Length|Mass|Temperature|Time]"),
                arguments("dupChoiceName", VIEW, request, duplicates, "dupChoiceName: Red"),
                arguments("optionNameList", VIEW, request, duplicates, "optionNameList: Color, Paint"),
                arguments("name@createChoiceName", CREATE, request, rows(bike.red), "name: name=[Red]"),
                arguments("number@createChoiceNumber", CREATE, request, rows(bike.red), "number: number: [RED]"),
                arguments("description@createChoiceDescription", CREATE, request, rows(bike.red), "description: description: []"),
                arguments("numericDisplayValue@ChoiceDataValue", CREATE, request, rows(bike.shortChoice),
                        "numericDisplayValue: numericDisplayValue: []"),
                arguments("manageLocalRuleChangesIndependently@manageLocalRuleChangesIndependentlyDU", VIEW, request,
                        rows(bike.optionSet), "manageLocalRuleChangesIndependently: manageLocalRuleChangesIndependently: false"),
                arguments("manageLocalRuleChangesIndependently@manageLocalRuleChangesIndependentlyDU", CREATE, request,
                        rows(bike.optionSet), "manageLocalRuleChangesIndependently: manageLocalRuleChangesIndependently:"
                                + " [false] (read only) hidden{FormProcessorDelegate=" + LOCAL_RULES_DELEGATE + "}"),
                arguments("nftTemplateStatus", VIEW, request, assigned,
                        "nftTemplateStatus: icon(netmarkets/images/register_template.gif, The assigned option set version)"
                                + " | icon(netmarkets/images/master_template.gif, There is no qualified version for assigned"
                                + " option set \"Bike options\" since no version of this option set is at life cycle state"
                                + " \"Released\".)"),
                arguments("nftRegisteredContext", VIEW, request, assigned,
                        "nftRegisteredContext: : WTPart Master - F-1, Frame | : WTPart Master - B-1, Bell"),
                arguments("NameListManagerDataUtility", VIEW, criteriaRequest, rows(latest, released),
                        "NameListManagerDataUtility: Latest: icon(com/lorlevik/core/htmlcomp/images/location_here.gif) Latest"
                                + " | Released: icon(com/lorlevik/core/htmlcomp/images/transparent9x9.gif) Released"),
                arguments("Show", VIEW, criteriaRequest, rows(latest, released), "Show: [x] (read only) | [ ] (read only)"),
                arguments("HideShow", VIEW, criteriaRequest, rows(latest, released), "HideShow: "
                        + "netmarkets/jsp/navigationCriteria/hideNCORowAction.jsp | netmarkets/jsp/navigationCriteria/showNCORowAction.jsp"),
                arguments("folder.id@folderPickerDataUtility", CREATE, request, rows(bike.red), "folder.id: folder.id=[] (PDMLink)"),
                arguments("name@choiceWhereUsedTableDU", VIEW, request, whereAssigned,
                        "name: name: Frame | name: Frame | name: Frame"),
                arguments("childName@choiceWhereUsedTableDU", VIEW, request, whereAssigned,
                        "childName: name: Wheel | name: Wheel | null"),
                arguments("childNumber@choiceWhereUsedTableDU", VIEW, request, whereAssigned,
                        "childNumber: number: W-1 | number: W-1 | null"),
                arguments("ChoiceMappableOptionsAttributeDataUtility", VIEW, request, rows(bike.frame, bike.usage, bike.blue),
                        "ChoiceMappableOptionsAttributeDataUtility: Color: Red | Color: Red | null"),
                arguments("expressionField@ExpressionDataUtility", VIEW, request, rows(member, bike.wheelExpression),
                        "expressionField: Red && !Blue | Red && !Blue"),
                arguments("expressionField@ExpressionDataUtility", EDIT, request, rows(member),
                        "expressionField: EXP1_expressionField=[[Red && !Blue]]"),
                arguments("description@ExpressionDataUtility", VIEW, request, rows(member, bike.wheelExpression),
                        "description: &lt;red&gt; only | "),
                arguments("description@ExpressionDataUtility", EDIT, request, rows(member),
                        "description: EXP1_expressionDescriptionField=[[<red> only]]"),
                arguments("expression", VIEW, request, rows(bike.alias), "expression: Red && !Blue"),
                arguments("AssignedTo", VIEW, request, rows(bike.wheelExpression, usageExpression, bike.alias),
                        "AssignedTo: : W-1, Wheel | F-1, Frame\n   W-1, Wheel | null"),
                arguments("atoRuleDefinition", VIEW, request, rules, "Rule Definition: : Color: Red --> Frame: Short"
                        + " | : Color: Red --> Frame: Short | : Color: Blue, Red | : IF Red THEN Select: Short"),
                arguments("atoRuleType", VIEW, request, rules, "Rule Type: Include | Include | Exclude | Conditional"),
                arguments("choiceRuleStatus", VIEW, request, candidates, "Status: Add [ADD] (read only) | null"),
                arguments("choiceRuleOwnerOptionSet", VIEW, request, rows(bike.localInclude, bike.include),
                        "Option Set: netmarkets/jsp/object/view.jsp?oid=OR:" + oid(bike.optionSet) + " | null"),
                arguments("optionGroupName", VIEW, request, rows(options[0], bike.frameOption), "optionGroupName: null | Body"),
                arguments("optionStartDate", VIEW, request, options, "optionStartDate: 3/1/24"),
                arguments("optionEndDate", VIEW, request, options, "optionEndDate: "),
                arguments("choicesAsString", VIEW, request, options, "choicesAsString: Blue, Red"),
                arguments("measurementSystemName", VIEW, request, rows(si, uscs), "measurementSystemName: *SI | USCS"),
                arguments("measurementSystemDefault", VIEW, request, rows(si), "measurementSystemDefault: m"),
                arguments("measurementSystemOverride", EDIT, request, rows(si, uscs),
                        "measurementSystemOverride: SI_override=[mm] | USCS_override=[]"),
                arguments("partItemAssignedExpression", VIEW, assemblyRequest, rows(bike.frame, bike.wheel, bike.bell),
                        "partItemAssignedExpression: Color: Red | Red && !Blue | "),
                arguments("partUsageAssignedExpression", VIEW, assemblyRequest, rows(bike.usage),
                        "partUsageAssignedExpression: Color: Red"),
                arguments("partOccurrenceAssignedExpression", VIEW, assemblyRequest, rows(bike.occurrence),
                        "partOccurrenceAssignedExpression: Color: Red"),
                arguments("optionRules", VIEW, assemblyRequest, rows(bike.usage, bike.frame), "Usage Expression: Red | "),
                arguments("itemOptionRules", VIEW, assemblyRequest, rows(bike.frame, bike.usage), "Item Expression: Red | "),
                arguments("occurrenceOptionRules", VIEW, assemblyRequest, rows(bike.occurrence, bike.usage), "Occurrence Expression: Red | "));
    }

    private static NavigationCriteria criteria(String name, WTUser owner) throws Exception {
        NavigationCriteria criteria = NavigationCriteria.newNavigationCriteria();
        criteria.setName(name);
        // Stored with the given owner, so it counts as that user's criteria.
        criteria.setOwner(owner);
        return (NavigationCriteria) PersistenceHelper.manager.store(criteria);
    }

    /**
     * Returns its arguments as the array, so rows can be written inline and passed as one Object[]
     * argument.
     */
    private static Object[] rows(Object... rows) {
        return rows;
    }

    /**
     * Names each case by column id and mode, since one column id can appear with several modes.
     */
    @ParameterizedTest(name = "{0} {1}")
    @MethodSource("columns")
    void eachDataUtilityFoundByItsColumnIdRendersItsColumnForTheRows(String column, ComponentMode mode, NmCommandBean request,
            Object[] rows, String expected) throws Exception {
        Column c = new Column(column, mode, request);
        // The label is asked for before rendering; both come from the data utility that the
        // column's lookup finds.
        assertEquals(expected, c.label(rows) + ": " + String.join(" | ", c.render(rows)));
    }

    @Test
    void aChoiceNameWithABackslashShowsInTheOptionRules() throws Exception {
        Bike bike = new Bike();
        // The name holds one backslash, so the expected text checks that it is not lost as an
        // escape on the way into optionRules.
        bike.red.setName("Red\\Dark");
        PersistenceHelper.manager.modify(bike.red);
        NmCommandBean request = bike.request(bike.frame);
        request.getMap().put("rootIdentifier", "OR:" + PersistenceHelper.getObjectIdentifier(bike.frame).getStringValue());

        // The usage's row shows only the renamed choice, with its backslash kept.
        assertEquals(List.of("Red\\Dark"), new Column("optionRules", VIEW, request).render(bike.usage));
    }

    @Test
    void onlyPlatformStructuresUsersMayChangeTheLocalRuleFlagOfTheOptionSet() throws Exception {
        Bike bike = new Bike();
        bike.optionSet.setManageLocalRuleChangesIndependently(true);
        PersistenceHelper.manager.modify(bike.optionSet);
        Column flag = new Column("manageLocalRuleChangesIndependently@manageLocalRuleChangesIndependentlyDU", CREATE,
                bike.request(bike.optionSet));
        String delegate = " hidden{FormProcessorDelegate=" + LOCAL_RULES_DELEGATE + "}";

        // Without the platform structures property and group, the flag shows as read only.
        assertEquals(List.of("manageLocalRuleChangesIndependently: [true] (read only)" + delegate), flag.render(bike.optionSet));
        System.setProperty(PlatformStructuresFacade.INSTALLED_PROPERTY, "true");
        // The session user joins the platform structures users group, and with the installed
        // property set, the flag becomes editable.
        OrganizationServicesHelper.manager.createGroup(PlatformStructuresFacade.USERS_GROUP).addMember(SessionHelper.getPrincipal());
        try {
            assertEquals(List.of("manageLocalRuleChangesIndependently: [true]" + delegate), flag.render(bike.optionSet));
        } finally {
            // The property is cleared even on failure, so later tests see no platform structures
            // install.
            System.clearProperty(PlatformStructuresFacade.INSTALLED_PROPERTY);
        }
    }

    @Test
    void theUsersOverrideOfTheRegisteredOptionSetShowsAsOverriddenForThatUser() throws Exception {
        Bike bike = new Bike();
        Column status = new Column("nftTemplateStatus", bike.request(bike.frame));
        // The session user overrides the option set registered on Frame, so Frame's status turns
        // to the override icon naming that user.
        OptionHelper.service.overrideOptionSet(bike.optionSet);
        try {
            assertEquals(List.of("icon(netmarkets/images/override_template.gif, The override Option Set version of \"Bike options\""
                    + " for the user \"" + SessionHelper.getPrincipal().getName() + "\".)"),
                    status.render(OptionsClientHelper.service.listAssignedOptionSet(ref(bike.frame)).toArray()));
        } finally {
            // The override is removed in finally, so the next render and later tests see the plain
            // registration.
            OptionHelper.service.removeOverriddenOptionset(ref(bike.optionSet.getMaster()), SessionHelper.getPrincipal());
        }
        // After the override is removed, Frame's status is back to the register icon.
        assertEquals(List.of("icon(netmarkets/images/register_template.gif, The assigned option set version)"),
                status.render(OptionsClientHelper.service.listAssignedOptionSet(ref(bike.frame)).toArray()));
    }
}
