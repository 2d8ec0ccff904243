package com.lorlevik.windchill.option.choicecomponent.session.rules.engine;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContextItem;
import com.lorlevik.windchill.option.bean.AliasInfoBean;
import com.lorlevik.windchill.option.bean.RuleInfoBean;
import com.lorlevik.windchill.option.bean.RuleInfoBeanContainer;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentUtility;
import com.lorlevik.windchill.option.choicecomponent.ChoiceInfoBean;
import com.lorlevik.windchill.option.choicecomponent.session.manager.EngineSessionEvent;
import com.lorlevik.windchill.option.choicecomponent.session.manager.EngineSessionListener;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.actions.ChoiceComponentAction;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.EngineFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.OptionFact;
import com.lorlevik.windchill.option.choicecomponent.session.rulesEngineResource;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.ATORuleConfigSpec;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.rule.GetRulesHelper;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import wt.eff.EffConfigSpec;
import wt.effectivity.WTDatedEffectivity;
import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.session.SessionContext;
import wt.session.SessionThread;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * Base Rulesengine session encapsulates options, choices and corresponding rules. It also provides methods to initialize engine
 * and hooks to be implemented by specific rules engines. It provides ways to initialize and invoke rulesengine as well.
 *
 */
public abstract class RulesEngineSession implements Serializable, EngineSessionListener, ChoiceComponentAction
{

    private static final long serialVersionUID = 1L;

    /**
     * The Resource Table.
     */
    protected static final String RESOURCE = rulesEngineResource.class.getName();

    /**
     *  Unique id for this session.
     */
    private long sessionId = -1l;

    private Map<String, Collection<ChoiceInfoBean>> choiceTypeToChoiceInfoBeans;
    private Map<String, Collection<ChoiceFact>> choiceFacts;
    /**
     * Keyed by the choice's ObjectIdentifier when it has one, otherwise by its choice id string;
     * getChoiceFact builds its lookup key the same way, so both sides must stay in step.
     */
    private Map<Object, ChoiceFact> choiceFactMap = new HashMap<Object, ChoiceFact>();
    /**
     * Keyed by ObjectIdentifier for option ids that parse as one, otherwise by the raw id; each
     * value holds the option's choices in no fixed order.
     */
    private Map<Object, ChoiceFact[]> optionChoiceMap = new HashMap<Object, ChoiceFact[]>();
    private Locale locale;


    /**
    * Effectivity to consider, if enabled
    */
    private EffectivityInfo effectivityInfo;

    private OptionSet optionSet;

   /**
    * ATO filter
    */
   private ATONavigationFilter atoFilter= null;

    /***
     * Rule container
     */
    private RuleInfoBeanContainer _ruleBeanContainer;


    /** Setting to not perform rule processing, "true" value will override/disable automation of any rule**/
    private boolean isRulesDisabled;


    /**
     * This flag is set while initialiation with the user preference of whether it should be done asynchronously
     */
    private boolean asyncMode = false;

    /**
     * Null until initialization finishes or fails; in async mode this is the only place the
     * outcome shows up, since doAction returns null.
     */
    private RulesEngineResult sessionInitializationResult;

    /**
     * Thread number.
     */
    private static final AtomicLong threadNumber = new AtomicLong();

    /**
     * These maps are transient, so after the session is deserialized they are null until set
     * again.
     */
    protected transient Map<String, AliasInfoBean> aliasInfoMap;

    protected transient Map<String, Collection<ChoiceFact>> missingChoiceSiblings; // Sibling

    protected transient Map<String, ChoiceFact> missingChoiceMap; // ID

    public RulesEngineResult getSessionInitializationResult() {
        return sessionInitializationResult;
    }


    public void setSessionInitializationResult(
            RulesEngineResult sessionInitializationResult) {
        this.sessionInitializationResult = sessionInitializationResult;
    }

    public boolean isAsyncMode(){
        return this.asyncMode;
    }

    public void setAsyncMode(boolean mode){
        this.asyncMode = mode;
    }

    /**
     * @return the atoFilter ATO Filter
     */
    public ATONavigationFilter getAtoFilter() {
        return atoFilter;
    }


     /**
     * @param filter - the atoFilter to set
     */
    public void setAtoFilter(ATONavigationFilter filter) {
        this.atoFilter = filter;
    }



    /**
     * On loading for an OptionSet, initializes corresponding rules engine.
     * Specific implementation needs to be provided for specific engine
     * @throws Exception
     */
    public abstract RulesEngineResult initializeEngine()
            throws Exception;


    /**
     * On loading for an OptionSet, dispose corresponding rules engine session.
     * Specific implementation needs to be provided for specific engine
     * @throws Exception
     */
    public abstract void disposeSession()
            throws Exception;

    /**
     * On user selecting/deselecting a choice, invoke the rules engine
     * Specific implementation needs to be provided for specific engine
     * @throws Exception
     */
    public abstract RulesEngineResult userSelect(String choiceId, boolean selected)
            throws Exception;

    /**
     * Clears all the choices as well as any fixes
     * @param optionId
     */
    public abstract RulesEngineResult clearAll(String optionId)
            throws Exception;

    /**
     *
     * @param effDate: effectivity date for updating the engine
     */
    public abstract RulesEngineResult effectivity(Timestamp effDate)
            throws Exception;

    /**
     * Reset the engine to clear all the current selections but keep previous fixes.
     * @throws Exception
     */
    public abstract RulesEngineResult reset()
                throws Exception;


    /**
     * Re-initializes the engine for the given filter
     */
    public abstract RulesEngineResult reInitializeEngine(ATONavigationFilter filter) throws Exception;

    /**
     * @return the sessionID, which is the id of the engine session
     */
    public long getSessionId() {
        return sessionId;
    }

    /**
     * @param sessionId the sessionID to set
     */
    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @return the optionset such as the ones used for mapping rules
     */
    public OptionSet getOptionSet() {
        return optionSet;
    }



   /**
    * Sets initialization parameters from the command bean
    */
    @Override
    public void processParameters(NmCommandBean commandBean) throws Exception {


            /* Set option set*/
            this.optionSet =  getOptionSetReference(commandBean);
            // Checked before initializeData, because setEffectivityAndConfigSpecs dereferences the
            // option set without a check.
            if(this.optionSet ==null){
                throw new Exception("Optionset is null");
            }

            /*Set async flag*/
            setAsyncMode(getAsyncModePreference(commandBean));

            /*filter and effectivity settings*/
            ATONavigationFilter filter = OptionsClientHelper.getCachedFilter(commandBean);
            // The cached filter may be null; then the effectivity date and rules-disabled updates
            // in setEffectivityAndConfigSpecs are skipped.
            initializeData(filter);

    }


    /**
     * Sets load parameters; option set and filter must not be null
     * @param optionSet to operate on
     * @param filter filter.
     * @param attrs option set attributes map
     */
    public void initializeLoadParameters(OptionSet optionSet,
                                    ATONavigationFilter filter,
                                    Map<String, Set<String>> attrs) throws Exception{
        {

            if(optionSet ==null){
                throw new Exception("Optionset is null");
            }

            if(filter ==null){
                throw new Exception("ATONavigationFilter is null");
            }

            this.optionSet = optionSet;

            /*Set async flags*/
            setAsyncMode(false);


           // The load path always initializes on the calling thread, since async mode was forced
           // off above.
           initializeData(filter);



     }
   }





   /**
    * Sets up initialization data method for ATO Filter information
    * @param filter
    * @throws Exception
    */
   protected void initializeData(ATONavigationFilter filter)
           throws Exception {

       /* Set filter */
       setAtoFilter(filter);

        /* Choices */
        Map<String, Collection<ChoiceInfoBean>> typeToChoiceInfoBeans = ChoiceComponentUtility.getChoices(this.optionSet, filter);

        /* Set all choices to the engine session*/
        setChoices(typeToChoiceInfoBeans);

        /*Set effectivity and config specs*/
        setEffectivityAndConfigSpecs(filter);

   }


   /**
    * Extracting effectivity and configspecs information from filter.
    * @param filter
    * @throws Exception
    */
   protected void setEffectivityAndConfigSpecs(ATONavigationFilter filter)
           throws Exception {

       Timestamp effDate = null;

       // With a null filter the date stays null, so effectivity, when supported, is recorded
       // without a date.
       if (filter != null) {

           /* Set the filter for later use */
           setAtoFilter(filter);

           effDate = filter.getEffectivityDate();

           /* Capture rules disablement flag */
           this.setRulesDisabled( filter.isRuleCheckingDisabled());



           List<ATORuleConfigSpec> configSpecs = filter.getConfigSpecs();
           if (configSpecs != null) {
               EffConfigSpec effConfigSpec = null;
               for (ATORuleConfigSpec configSpec : configSpecs) {
                   effConfigSpec = configSpec.getEffConfigSpec();
                   if (effConfigSpec != null
                           && WTDatedEffectivity.class.equals(effConfigSpec
                                   .getEffType())) {
                       /*
                        * The first dated effectivity config spec overrides the filter date
                        */
                       Timestamp startTime = (Timestamp) effConfigSpec
                               .getValue();
                       // Only the first dated effectivity config spec counts; later specs and the
                       // filter's own date are ignored.
                       effDate = startTime;
                       break;
                   }

               }
           }

       }



       /* Set effectivity for all future selection */
       if ( this.optionSet.isSupportEffectivityOnOptionChoices()) {
           // If the option set does not support effectivity on choices, nothing is stored here and
           // getEffectivityInfo later supplies one with a null date.
           setEffectivityInfo(new EffectivityInfo(effDate));

       }

   }



    /**
     * Common implementation of the doAction of ChoiceComponentAction interface to initialize rules engine
     */
    @Override
    public RulesEngineResult doAction(RulesEngineSession rulesEngineSession, Locale locale) throws Exception
    {

        /* Capture locale as it will be later required to send server processed errors to the client */
        setLocale(locale);

        /**
         * Invoke the engine initialization, either asynchronously or synchronously
         */
        if(isAsyncMode()){
            // Returns at once; the outcome appears later through getSessionInitializationResult.
            asynchronousInitialization();
        }else{
            synchronousInitialization();
        }

        return null; // the initialization result is kept in the session

    }


    /**
     * Get the optionset reference form the componentcontext
     *
     * @param nmBean
     * @return the OptionSet
     */
    private OptionSet getOptionSetReference(NmCommandBean nmBean) throws WTException
    {

        ReferenceFactory rf = new ReferenceFactory();
        WTReference optionSetRef = null;
        String contextOid = nmBean.getTextParameter("contextOid");
        // The opener's component context is used only when contextOid is absent and viewchange is
        // "true" (case ignored).
        if (contextOid == null && Boolean.valueOf(nmBean.getTextParameter("viewchange")))
        {

            String openCompContext = nmBean.getTextParameter("openerCompContext");
            if (openCompContext != null)
            {

                NmContextItem item = NmContextItem.fromString(openCompContext);
                if (item != null)
                {
                    contextOid = item.getOid().getReferenceString();
                }
            }
        }

        // A missing or blank oid leaves the reference null, and it is passed to the delegate as
        // is.
        if (contextOid != null && contextOid.trim().isEmpty() == false)
        {
            optionSetRef = rf.getReference(contextOid.trim());
        }

        return ChoiceComponentUtility.getOptionSetDelegateResult(optionSetRef, null).getOptionSet();
    }

    /**
     * This method returns the user preference for whether initialization of rules engine should be done asynchronously
     * @param nmBean
     * @return
     */
    private boolean getAsyncModePreference(NmCommandBean nmBean){
        String asyncMode = nmBean.getTextParameter("asyncMode");
        // parseBoolean gives false for null or any value other than "true" in any case, so an
        // absent parameter means synchronous initialization.
        return Boolean.parseBoolean(asyncMode);
    }


    /**
     * @param choiceType
     *            type of choice; if null or empty, all choices are returned
     * @return the collection of choices of given type.
     */
    public Collection<ChoiceInfoBean> getChoicesByType(String choiceType) throws Exception
    {

        Collection<ChoiceInfoBean> choiceInfoList = new HashSet<ChoiceInfoBean>();
        if (this.choiceTypeToChoiceInfoBeans != null)
        {

            if (choiceType != null && choiceType.isEmpty() == false)
            {
                // An unknown type gives null, not an empty collection; the empty set is returned
                // only when no choices have been set.
                choiceInfoList = this.choiceTypeToChoiceInfoBeans.get(choiceType);
            }
            else
            {
                // A null or empty type merges every type into one set, so a bean listed under
                // several types appears once.
                choiceInfoList = getChoiceInfoBeans();
            }
        }
        return choiceInfoList;
    }

    /**
     * @param choiceTypeToChoiceInfoBeans
     *            the choiceTypeToChoiceInfoBeans to set
     */
    public void setChoices(Map<String, Collection<ChoiceInfoBean>> choiceTypeToChoiceInfoBeans)
    {
        this.choiceTypeToChoiceInfoBeans = choiceTypeToChoiceInfoBeans;
        Map<String, OptionFact> optionFactMap = new HashMap<String, OptionFact>();

        Map<String, Collection<ChoiceFact>> optionChoiceMap = new HashMap<String, Collection<ChoiceFact>>();

        this.choiceFacts = new HashMap<String, Collection<ChoiceFact>>();
        this.choiceFactMap.clear();
        this.optionChoiceMap.clear();
        OptionFact optionFact;

        ChoiceFact choice;

        for (Entry<String, Collection<ChoiceInfoBean>> entry : choiceTypeToChoiceInfoBeans.entrySet())
        {

            Collection<ChoiceInfoBean> choiceInfoBeans = entry.getValue();
            // The per-type list keeps input order and duplicates, while the per-option set below
            // collapses equal facts.
            Collection<ChoiceFact> choices = new ArrayList<ChoiceFact>(choiceInfoBeans.size());
            for (ChoiceInfoBean choiceInfoBean : choiceInfoBeans)
            {
                String optionId = choiceInfoBean.getOptionId();
                optionFact = optionFactMap.get(optionId);
                if (optionFact == null)
                {
                    // The first bean seen for an option creates its OptionFact; every later choice
                    // of that option shares the same instance.
                    optionFact = new OptionFact(choiceInfoBean);
                    optionFactMap.put(optionId, optionFact);
                }
                Collection<ChoiceFact> choicesForOption = optionChoiceMap.get(optionId);
                if (choicesForOption == null)
                {
                    choicesForOption = new HashSet<ChoiceFact>();
                    optionChoiceMap.put(optionId, choicesForOption);
                }
                choice = new ChoiceFact(choiceInfoBean, optionFact);
                choices.add(choice);
                choicesForOption.add(choice);
                // The key rule here must match the one getChoiceFact uses, or lookups miss.
                if (choice.getObjectIdentifier() != null)
                {
                    choiceFactMap.put(choice.getObjectIdentifier(), choice);
                }
                else
                {
                    choiceFactMap.put(choice.getChoiceId(), choice);
                }
            }
            choiceFacts.put(entry.getKey(), choices);
        }

        for (Entry<String, Collection<ChoiceFact>> entry : optionChoiceMap.entrySet())
        {
            String id = entry.getKey();

            Object optionKey = id;
            // Only ids containing ":" are tried as an ObjectIdentifier; if parsing fails the
            // string key is kept.
            if (id.contains(":"))
            {
                try
                {
                    optionKey = ObjectIdentifier.newObjectIdentifier(entry.getKey());
                }
                catch (WTException e)
                {
                    optionKey = entry.getKey();
                }
            }
            Collection<ChoiceFact> value = entry.getValue();
            this.optionChoiceMap.put(optionKey, value.toArray(new ChoiceFact[value.size()]));
        }

    }

    /**
     *
     * @return the rules for given option set
     */
    public Collection<RuleInfoBean> getRules() throws WTException
    {
        // Reads the container directly; cleanupAttributes sets it to null once initialization
        // completes, so this belongs to the initialization phase.
        return getRuleBeanContainer().getRuleBeans(true, false);
    }

     /**
     * @return the rules container
     */
    public RuleInfoBeanContainer getRuleBeanContainer()
    {
        return _ruleBeanContainer;
    }

    /**
     * @param ruleContainer the rules container to set
     */
    public void setRuleContainer(RuleInfoBeanContainer ruleContainer)
    {
        _ruleBeanContainer = ruleContainer;
    }

    /**
     *
     * @param choiceType type of choice
     * @return ChoiceFacts for a type, if type is null or empty, will return all choices
     */
    public Collection<ChoiceFact> getChoiceFacts(String choiceType)
    {
        Collection<ChoiceFact> choiceFacts = null;
        if (choiceType == null || choiceType.isEmpty())
        {
            // A null or empty type returns the map's live values view across all types; an unknown
            // type returns null.
            choiceFacts = this.choiceFactMap.values();
        }
        else if (this.choiceFacts != null)
        {
            choiceFacts = this.choiceFacts.get(choiceType);
        }
        return choiceFacts;
    }

    /**
     * Get individual choice fact by id.
     *
     * @param choiceId
     * @return choice fact.
     */
    public ChoiceFact getChoiceFact(String choiceId)
    {
        Object key;

        try
        {
            // An id that does not parse falls back to the raw string, matching the fallback key
            // used in setChoices.
            key = ObjectIdentifier.newObjectIdentifier(choiceId);
        }
        catch (WTException e)
        {
            key = choiceId;
        }
        return this.choiceFactMap.get(key);
    }

    @Override
    public void sessionAdded(EngineSessionEvent event)
    {
    }

    /*
     * Disposes the engine session when it is removed
     */
    @Override
    public void sessionRemoved(EngineSessionEvent event)
    {
        try
        {
            // Disposal failures are printed and not rethrown, so removal of the session goes on.
            disposeSession();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @return the locale
     */
    public Locale getLocale()
    {
        return locale;
    }

    /**
     * @param locale the locale to set
     */
    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    /**
     * @return the effectivity information to be considered
     */
    protected EffectivityInfo getEffectivityInfo()
    {
        // Created lazily with a null date so callers never receive null.
        if (effectivityInfo == null)
        {
            effectivityInfo = new EffectivityInfo(null);
        }
        return effectivityInfo;
    }

    /**
     * @param effectivityInfo the effectivityInfo to set
     */
    protected void setEffectivityInfo(EffectivityInfo effectivityInfo)
    {
        this.effectivityInfo = effectivityInfo;
    }

    /**
     * @param choiceId
     * @return
     */
    protected RulesEngineResult choiceNotFound(String choiceId)
    {
        RulesEngineResult result;
        String message;

        String[] args = {choiceId};
        message = WTMessage.getLocalizedMessage(RESOURCE, "CHOICE_NOTFOUND", args, getLocale());
        result = new RulesEngineResult(message);

        return result;
    }

    /**
     * @param choiceId
     * @return
     */
    protected RulesEngineResult choiceNotChangeable(String choiceId)
    {
        RulesEngineResult result;
        String message;

        String[] args = {choiceId};
        message = WTMessage.getLocalizedMessage(RESOURCE, "CHOICE_UPDATEERROR", args, getLocale());
        result = new RulesEngineResult(message);

        return result;
    }


    /**
     * @return the rules disablement flag
     */
    protected boolean isRulesDisabled()
    {
        return isRulesDisabled;
    }

    /**
     * @param ruleDisablement the rules disablement flag to set
     */
    protected void setRulesDisabled(boolean ruleDisablement)
    {
        this.isRulesDisabled = ruleDisablement;
    }

    /**
     * Cleanup all the Session attributes which are not to be used after the initialization. Specific derived classes need to
     * take care of the extended cleanup
     */
    protected void cleanupAttributes(){
        // After this, getRuleBeanContainer returns null until a new container is set.
        this._ruleBeanContainer = null;
    }

    /**
     * @return the missingChoiceSiblings
     */
    public Map<String, Collection<ChoiceFact>> getMissingChoiceSiblings()
    {
        return missingChoiceSiblings;
    }

    /*
     * @return the missingChoiceMap
     */
    public Map<String, ChoiceFact> getMissingChoiceMap()
    {
        return missingChoiceMap;
    }

    /**
     * The derived class will need to insert the engine fact by what it is defined in the specific engine
     * @param fact is the engine fact to insert
     * @return inserted result for each specific engine
     */
    public abstract Object insertEngineFact(EngineFact fact) throws Exception;


    /**
     * Intilizes the session is synchronous mode on the calling thread
     */
    protected void synchronousInitialization()
                    throws Exception
    {

        // Rules are fetched only if none were supplied through setRuleContainer; the fetch covers
        // all rule scopes under the current ATO filter.
        if (this._ruleBeanContainer == null)
        {
            this.setRuleContainer(GetRulesHelper.getChoiceRules((ObjectReference.newObjectReference(optionSet)), null, ChoiceRuleScope.ALL, getAtoFilter()));
        }

        // Cleanup runs only after initializeEngine returns normally; if it throws, the rule
        // container is kept.
        setSessionInitializationResult(initializeEngine());

        /* Clean up the session attribute which are not being used in the session */
        cleanupAttributes();

    }


    /**
     * Intitalize for this session in asynchronous mode in an another thread
     */
    private void asynchronousInitialization() throws Exception
    {

       // The thread runs under the caller's SessionContext so server calls made during
       // initialization see the same session. Example name: session 12 and the third thread
       // started by any session give "...Rule Session : 12 : 3", because the counter is static and
       // shared.
       final Thread initializer = new SessionThread(new EngineInitializer(this), SessionContext.getContext(), "WTContextBean-Rule Session : " + getSessionId() + " : "
                        + threadNumber.incrementAndGet());
        initializer.start();


    }

    /**
     * A class with runnable to initialize a rule session in an asynchronous mode
     *
     */
    static class EngineInitializer implements Runnable
    {

        RulesEngineSession re;

        public EngineInitializer(RulesEngineSession re)
        {
            this.re = re;

        }

        @Override
        public void run()
        {

            try
            {

                re.synchronousInitialization();

            }
            catch (Exception e)
            {

                // Engine and rule-fetch failures end here. An existing result is reused, or a new
                // one is created, so callers reading the result see the failure.
                RulesEngineResult resultToUpdate = re.getSessionInitializationResult();

                if (resultToUpdate == null)
                {
                    resultToUpdate = new RulesEngineResult();
                    re.setSessionInitializationResult(resultToUpdate);

                }

                e.printStackTrace();
                // Overwrites any status initializeEngine may already have set.
                resultToUpdate.setResultStatus(RulesEngineResult.RulesEngineResultStatus.FAILURE);
                resultToUpdate.setErrorMessage(e.getLocalizedMessage());

            }
        }


    }

    /**
     *
     * @return Choice Info beans
     */
    public final Collection<ChoiceInfoBean> getChoiceInfoBeans(){
        Collection<ChoiceInfoBean> beans = new HashSet<ChoiceInfoBean>();
        // setChoices must have run first; the map is dereferenced without a check.
        for (Entry<String, Collection<ChoiceInfoBean>> entry : this.choiceTypeToChoiceInfoBeans.entrySet())
        {
            beans.addAll(entry.getValue());
        }
        return beans;

    }

    /**
     *
     * @param optionId
     * @return Choice facts for an option
     */
    public Collection<ChoiceFact> getChoicesForOption(String optionId){

        Object optionKey;
        try
        {
            // The key is built as in setChoices: a parsed identifier, otherwise the raw string.
            optionKey = ObjectIdentifier.newObjectIdentifier(optionId);
        }
        catch (WTException e)
        {
            optionKey = optionId;
        }
        ChoiceFact[] choices = optionChoiceMap.get(optionKey);

        // Null when the option is unknown; the list is a fixed-size view backed by the stored
        // array.
        return choices==null? null : Arrays.asList(choices);
    }

    /**
     * @return the required choices information
     */

    public abstract Collection<RequiredChoicesInfo> getRequiredChoicesInfo();


    /**
     *
     * @return Alias information map
     */
    public Map<String, AliasInfoBean> getAliasInfoMap()
    {
        return aliasInfoMap;
    }

    /**
     *
     * @param aliasInfoMap
     */
    public void setAliasInfoMap(Map<String, AliasInfoBean> aliasInfoMap)
    {
        this.aliasInfoMap = aliasInfoMap;
    }

}
