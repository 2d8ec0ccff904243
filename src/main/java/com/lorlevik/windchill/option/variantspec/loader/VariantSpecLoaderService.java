/*
 * Remote service interface for loading and updating variant specs. VariantSpecLoaderHelper obtains
 * it through ServiceFactory. Besides two loadVariantSpecs overloads, it covers updating a variant
 * spec, loading navigation criteria and part config specs, and looking up parts and option sets,
 * either singly or by sets of keys.
 */
package com.lorlevik.windchill.option.variantspec.loader;

import com.lorlevik.windchill.option.bean.VariantLoadATORuleConfigSpecBean;
import com.lorlevik.windchill.option.bean.VariantLoadNavCriteriaBean;
import com.lorlevik.windchill.option.bean.VariantLoadPartConfigSpecBean;
import com.lorlevik.windchill.option.bean.VariantSpecLoadOutputBean;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.List;
import java.util.Map;
import java.util.Set;

import wt.filter.NavigationCriteria;
import wt.inf.container.WTContainerRef;
import wt.method.RemoteInterface;
import wt.part.WTPart;
import wt.part.WTPartConfigSpec;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/**
 * Variant Spec Load Service to load/update variant specs
 *
 */
@RemoteInterface
public interface VariantSpecLoaderService {

    /**
     * This overload takes already-prepared output beans and returns a list of output beans.
     */
    List<VariantSpecLoadOutputBean> loadVariantSpecs(List<VariantSpecLoadOutputBean> variantSpecLoadOutputBeans) throws WTException, WTPropertyVetoException,
            Exception;

    /**
     * The boolean argument carries the caller's success state into the update.
     */
    VariantSpec updateVariantSpec(VariantSpec variantSpec, boolean isStatusSuccess) throws WTException, WTPropertyVetoException;

    /**
     * Load navigation filter, part config specs and production rule config specs from external data
     *
     * @param List<VariantLoadNavCriteriaBean>
     * @param List<VariantLoadPartConfigSpecBean>
     * @param List<VariantLoadATORuleConfigSpecBean>
     */
    List<VariantSpecLoadOutputBean> loadVariantSpecs(final List<VariantLoadNavCriteriaBean> navCriteriaBeans,
            final List<VariantLoadPartConfigSpecBean> variantLoadPartConfigSpecBeans,
            final List<VariantLoadATORuleConfigSpecBean> variantLoadATORuleConfigSpecBeans) throws WTException, WTPropertyVetoException,
            Exception;

    /**
     * Builds navigation criteria from a single output bean.
     */
    NavigationCriteria loadNavCriteria(final VariantSpecLoadOutputBean navCriteriaBean) throws WTException;

    List<WTPartConfigSpec> loadPartConfigSpecs(final List<VariantLoadPartConfigSpecBean> variantLoadPartConfigSpecBeans) throws WTException;

    /**
     * A part is identified by three strings: its number, its version and an organization name.
     */
    WTPart getWTPart(String partNumber, String partVersion, String orgName) throws WTException;

    OptionSet getAssignedOptionSet(WTPart part) throws WTException;

    OptionSet getOptionSet(String number, WTContainerRef wtContainerRef) throws WTException;

    /**
     * Batch form of the lookups: a set of strings goes in and a map keyed by string comes back.
     */
    Map<String, WTPart> getWTParts(Set<String> partNumberSet) throws WTException;

    Map<String, OptionSet> getOptionSets(Set<String> key) throws WTException;
}
