/*
 * Refreshes a variant spec in place. It gets a working copy, checking out the latest iteration if
 * needed. When the spec's generic is a WTPart, it rebuilds the primary XML content from the part
 * model. It then checks the spec in and asks the deliverables service to make deliverables for the
 * top variant. updateVariantSpec drives the whole path, and content rebuilding runs updateContent,
 * then updatePart, then model serialization, then saveSpecStream. Each step hands the VariantSpec
 * it returns to the next, and a failure before check-in undoes the checkout.
 */
package com.lorlevik.windchill.option.variantspec.loader;

import com.lorlevik.ddl.wtutil.ContentHolderHelper;
import com.lorlevik.ddl.xml.XMLWriter;
import com.lorlevik.wpcfg.deliverables.DeliverablesMakerHelper;
import com.lorlevik.wpcfg.deliverables.DeliverablesMakerStrategyEnum;
import com.lorlevik.wpcfg.deliverables.DeliverablesRequestInfo;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.engine2.StandardXMLIdGenerator;
import com.lorlevik.wpcfg.engine2.XMLEngineState;
import com.lorlevik.wpcfg.engine2.model.Model;
import com.lorlevik.wpcfg.engine2.model.xmlmodel.Model2Xml;
import com.lorlevik.wpcfg.engine2.model.xmlmodel.XmlModelDocumentBean;
import com.lorlevik.wpcfg.engine2.model.xmlmodel.XmlModelDocumentHeaderBean;
import com.lorlevik.wpcfg.variantspec.ModelCreator;
import com.lorlevik.wpcfg.variantspec.VariantSpecHelper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

import wt.content.ContentHelper;
import wt.content.ContentItem;
import wt.content.ContentRoleType;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.collections.WTArrayList;
import wt.filter.NavigationCriteria;
import wt.folder.Folder;
import wt.log4j.LogR;
import wt.part.WTPart;
import wt.part.WTPartConfigSpec;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.VersionControlHelper;
import wt.vc.config.ConfigHelper;
import wt.vc.config.PersistableConfigSpec;
import wt.vc.wip.WorkInProgressHelper;

public class VariantSpecUpdateHelper {

    /**
     * Diagnostic log
     **/
    private static final Logger log = LogR.getLogger(VariantSpecUpdateHelper.class.getName());


    /**
     * Returns the checked-in iteration. The createDeliverables flag only decides whether an
     * existing top variant is looked up; createDeliverables runs either way, and with no variant
     * it uses the GEN_TOP_VARIANT strategy.
     */
    public static VariantSpec updateVariantSpec(VariantSpec vs, boolean createDeliverables) throws WTPropertyVetoException, WTException {

        // The top variant is looked up from vs as passed in, before any checkout, and is null when
        // vs is not persistent.
        WTPart singleWTPart = createDeliverables ? getVariant(vs) : null;

        VariantSpec workingSpec = getCheckedOutVariantSpec(vs);

        try {
            // Only specs whose generic is a WTPart get their XML content rebuilt; other specs are
            // checked in with no content change.
            if (workingSpec.getGenericizable() instanceof WTPart)
            {
                workingSpec = updateContent(workingSpec);
            }
            // Check-in happens before deliverables are made, so a failure in createDeliverables
            // leaves the new iteration checked in; the catch block then finds nothing checked out
            // and only rethrows.
            workingSpec = (VariantSpec) WorkInProgressHelper.service.checkin(workingSpec, "");

            createDeliverables(workingSpec, singleWTPart);

            return workingSpec;
        }
        catch (WTPropertyVetoException | WTException e)
        {
            // undoCheckout is applied to the working copy, so it is re-resolved first; the
            // original exception is rethrown whether or not a rollback happened.
            if (WorkInProgressHelper.isCheckedOut(workingSpec))
            {
                workingSpec = getWorkingCopy(workingSpec);
                // roll back the checkout
                WorkInProgressHelper.service.undoCheckout(workingSpec);
            }

            throw e;
        }
    }

    private static WTPart getVariant(VariantSpec vs) throws WTException {
        WTPart variant = null;
        // A spec that is not persistent yields null, which makes createDeliverables choose
        // GEN_TOP_VARIANT with no target identifier.
        if (PersistenceHelper.isPersistent(vs)) {
            WTArrayList list = new WTArrayList(Arrays.asList(vs));
            // The service is queried with a one-element collection, and its result is looked up by
            // vs itself.
            variant = (WTPart) VariantSpecHelper.service.getTopVariantsofVariantSpecs(list, true).get(vs);
        }
        return variant;
    }

    /**
     * The strategy and target follow from variant: null gives GEN_TOP_VARIANT with a null
     * identifier, otherwise ITERATE_TOP_VARIANT with the variant's object identifier.
     */
    private static void createDeliverables(VariantSpec vs, WTPart variant) throws WTException {
        List beans =
                DeliverablesMakerHelper.getDeliverablesMakerInfoBeans(vs,
                                                                      variant ==
                                                                      null ? DeliverablesMakerStrategyEnum.GEN_TOP_VARIANT :
                                                                      DeliverablesMakerStrategyEnum.ITERATE_TOP_VARIANT,
                                                                      variant ==
                                                                      null ? null :
                                                                      PersistenceHelper.getObjectIdentifier(variant));

        DeliverablesRequestInfo[] infos = DeliverablesMakerHelper.service.make(beans);

        // Result strings are only built when debug logging is on.
        if (log.isDebugEnabled()) {
            VariantSpecUpdateHelper.logResults(infos);
        }
    }

    private static void logResults(DeliverablesRequestInfo[] infos) {
        // A null result array is skipped rather than iterated.
        if (infos != null) {
            for (DeliverablesRequestInfo info : infos) {
                log.debug(getDeliverablesStatus(info));
            }
        }
    }

    private static String getDeliverablesStatus(DeliverablesRequestInfo info) {
        StringBuilder sb = new StringBuilder();
        sb.append("Status: " + info.getStatus() + ", ").append("Processed date: " + info.getProcessedDate()).append("Long: " +
                                                                                                                   info.getLog());
        return sb.toString();
    }

    /**
     * First the part is re-resolved with the spec's full navigation criteria. Then criteria
     * specific to that part drive both the model build and the criteria stored on the spec. The
     * spec is saved before its content is written, and saveSpecStream then replaces the primary
     * content with the serialized model.
     */
    private static VariantSpec updateContent(VariantSpec spec) throws WTException, WTPropertyVetoException {
        NavigationCriteria fullCriteria = NCHelper.getVariantSpecNavigationCriteria(spec);

        WTPart part = (WTPart) spec.getGenericizable();
        part = updatePart(part, fullCriteria);

        // get Navigation criteria for WTPart
        NavigationCriteria criteria = NCHelper.getNavigationCriteria(spec, part);
        Model solution = ModelCreator.getPartModel(part, criteria);
        spec.setGenericizable(part);
        spec.setComplete(true);
        spec.setNavigationCriteria(criteria);
        spec = (VariantSpec) PersistenceHelper.manager.save(spec);
        StandardXMLIdGenerator xmlIdGen = new StandardXMLIdGenerator();

        final XmlModelDocumentHeaderBean headerModel =
            new XmlModelDocumentHeaderBean.Builder().solution(true).last(false).bookmark(-1).driven(false).showMinMaxStatus(false).build();
        final XmlModelDocumentBean xmlBean =
            new XmlModelDocumentBean.Builder().xmlIDs(xmlIdGen).deep(true).showAppData(true).locale(Locale.US).showParameters(true).showAllowedValues(true).specSaveMode(true).showNonInputParams(true).decimalFormat(false).promptFunction(XMLEngineState.mPromptFunction).build();
        try {
            // 64 KiB is only the initial capacity; the stream grows as the model is written.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(64 * 1024);
            // UTF8 is Java's charset name for UTF-8, so the stored XML bytes are UTF-8 encoded.
            OutputStreamWriter osWriter = new OutputStreamWriter(byteStream, "UTF8");

            Model2Xml.write(solution, headerModel, xmlBean, new XMLWriter(osWriter));

            // Closing the writer flushes its buffered characters into byteStream; calling
            // toByteArray before this could return incomplete XML.
            osWriter.close();
            spec = saveSpecStream(spec, byteStream.toByteArray());
            byteStream.close();
        }
        catch (Throwable t)
        {
            // A WTException passes through unchanged; anything else, including unchecked errors,
            // is wrapped so callers only see WTException.
            throw t instanceof WTException ? (WTException) t : new WTException(t);
        }

        return spec;
    }

    private static VariantSpec saveSpecStream(VariantSpec vs, byte[] xmlBytes) throws WTException {
        try {
            // Content info is loaded first so getPrimary can see an existing primary item.
            vs = (VariantSpec) ContentHelper.service.getContents(vs);
            ContentItem item = ContentHelper.getPrimary(vs);
            // Any existing primary item is removed before the new XML is attached as primary
            // content.
            if (item != null)
                ContentHolderHelper.deleteContents(vs, item);
            ContentHolderHelper.setContents(vs, xmlBytes, ContentRoleType.PRIMARY, "DesiredVariant.xml",
                                            "XML", true);
            vs.setHasContents(true);
            return vs;
        }
        catch (Throwable t)
        {
            throw t instanceof WTException ? (WTException) t : new WTException(t);
        }
    }

    /**
     * Returns the input part unless the criteria apply to the top-level object and carry an active
     * standard WTPartConfigSpec. In that case the first iteration of the part's master selected by
     * that config spec is used, and if none is selected the input part is kept.
     */
    private static WTPart updatePart(WTPart part, NavigationCriteria criteria) throws WTException {
        WTPart result = part;

        if (criteria != null && criteria.isApplyToTopLevelObject()) {
            WTPartConfigSpec iteratedSpec = getPartConfigSpec(criteria);
            if (iteratedSpec != null && iteratedSpec.isStandardActive()) {
                QueryResult qr = ConfigHelper.service.filteredIterationsOf(part.getMaster(), iteratedSpec);
                if (qr.hasMoreElements()) {
                    result = (WTPart) qr.nextElement();
                }
            }
        }
        return result;
    }

    /**
     * Scans every config spec without stopping early, so if several are WTPartConfigSpec the last
     * one in the list wins; returns null when the list is null or holds none.
     */
    static WTPartConfigSpec getPartConfigSpec(NavigationCriteria criteria) {
        WTPartConfigSpec spec = null;
        List<PersistableConfigSpec> persistableConfigSpecs = criteria.getPersistableConfigSpecs();
        if (persistableConfigSpecs != null) {
            for (PersistableConfigSpec persistableSpec : persistableConfigSpecs) {
                if (persistableSpec instanceof WTPartConfigSpec) {
                    spec = (WTPartConfigSpec) persistableSpec;
                }
            }
        }
        return spec;
    }

    /**
     * For a spec already checked out, its working copy is returned. Otherwise the latest iteration is used:
     * its existing working copy, or a fresh checkout into the user's checkout folder.
     */
    private static VariantSpec getCheckedOutVariantSpec(VariantSpec spec) throws WTPropertyVetoException, WTException {
        VariantSpec newSpec = spec;
        if (!WorkInProgressHelper.isCheckedOut(spec)) {
            VariantSpec latestIteration = (VariantSpec) VersionControlHelper.getLatestIteration(spec, false);
            if (WorkInProgressHelper.isCheckedOut(latestIteration)) {
                //find working copy of checked out VariantSpec which is not necessarily location that is passed into method.
                newSpec = getWorkingCopy(latestIteration);
            } else { //check out VariantSpec
                Folder folder = WorkInProgressHelper.service.getCheckoutFolder();
                newSpec = (VariantSpec) WorkInProgressHelper.service.checkout(latestIteration, folder, "").getWorkingCopy();
            }
        } else {
            newSpec = getWorkingCopy(spec);
        }
        return newSpec;
    }

    /**
     * Returns spec itself when it already is a working copy, otherwise asks the work-in-progress
     * service for it, so callers can pass either the original or the working copy.
     */
    private static VariantSpec getWorkingCopy(VariantSpec spec) throws WTException {
        VariantSpec newSpec = spec;
        if (!WorkInProgressHelper.isWorkingCopy(spec)) {
            newSpec = (VariantSpec) WorkInProgressHelper.service.workingCopyOf(spec);
        }
        return newSpec;
    }

}
