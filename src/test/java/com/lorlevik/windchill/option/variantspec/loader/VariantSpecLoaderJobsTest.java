package com.lorlevik.windchill.option.variantspec.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.generic.GenericType;
import wt.inf.container.WTContainerRef;
import wt.org.OrganizationServicesHelper;
import wt.part.WTPart;
import wt.pdmlink.PDMLinkProduct;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.session.SessionHelper;

/** The variant spec loader run as a program on a spreadsheet made for the test. */
class VariantSpecLoaderJobsTest {

    @TempDir
    Path home;

    @Test
    void loaderLoadsRowsAndReportsAMissingPart() throws Exception {
        WTContainerRef container = WTContainerRef.newWTContainerRef(
                (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("LB")));
        OptionSet optionSet = new OptionSet();
        optionSet.setName("LB options");
        optionSet.setContainerReference(container);
        PersistenceHelper.manager.store(optionSet);
        Option color = Option.newOption();
        color.setName("Color");
        color.setNumber("O-LColor");
        color.setContainerReference(container);
        PersistenceHelper.manager.store(color);
        Choice red = new Choice();
        red.setName("Red");
        red.setNumber("CH-LRed");
        red.setContainerReference(container);
        PersistenceHelper.manager.store(red);
        PersistenceHelper.manager.store(OptionChoiceMasterLink.newOptionChoiceMasterLink(color, (ChoiceMaster) red.getMaster()));
        PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(optionSet, red));
        WTPart bike = WTPart.newWTPart("LB-1", "Bike");
        bike.setGenericType(GenericType.DYNAMIC);
        bike.setContainerReference(container);
        PersistenceHelper.manager.store(bike);
        com.lorlevik.windchill.option.service.OptionHelper.service.registerOptionSet(bike.getMaster(), optionSet, null);

        File xlsx = home.resolve("specs.xlsx").toFile();
        try (XSSFWorkbook book = new XSSFWorkbook(); OutputStream out = new FileOutputStream(xlsx)) {
            row(book.createSheet("Part Config Specs"), 0, "Name", "View", "Lifecycle", "Baseline", "Effectivity Date");
            row(book.getSheetAt(0), 1, "Latest");
            row(book.createSheet("Option Filter Config Specs"), 0, "Name", "Lifecycle", "Effectivity Date");
            row(book.getSheetAt(1), 1, "Latest rules");
            XSSFSheet criteria = book.createSheet("Navigation Criteria");
            row(criteria, 0, "Navigation Criteria");
            row(criteria, 1, "Name", "Number", "Description", "Folder", "Create Variants", "Part", "Revision",
                    "Iteration", "Option Set", "Revision", "Iteration", "Apply to Top", "Part Config Specs",
                    "Option Filter Config Specs", "Rule Checking Disabled", "Filter Mode", "Start Options", "Color",
                    "End Options");
            row(criteria, 2, "LS-1", "", "red bike", "/Default", "", "LB-1", "", "", "", "", "", "", "Latest",
                    "Latest rules", "", "Standard", "", "Red");
            row(criteria, 3, "LS-2", "", "no bike", "/Default", "", "NO-SUCH-PART", "", "", "", "", "", "", "Latest",
                    "Latest rules", "", "Standard", "", "Red");
            book.write(out);
        }

        Files.createDirectories(home.resolve("logs"));
        System.setProperty("wt.home", home.toString());
        System.setProperty(PlatformStructuresFacade.INSTALLED_PROPERTY, "true");
        OrganizationServicesHelper.manager.createGroup(PlatformStructuresFacade.USERS_GROUP).addMember(SessionHelper.getPrincipal());
        try {
            VariantSpecLoader.main(new String[] { "-d", xlsx.getPath() });
        } finally {
            System.clearProperty(PlatformStructuresFacade.INSTALLED_PROPERTY);
            System.clearProperty("wt.home");
        }
        File[] reports = home.resolve("logs").toFile().listFiles();
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertEquals("Row Number 3: Variant Spec - LS-1, A.1 created.\n"
                + "Row Number 4: Error - Part with number: NO-SUCH-PART   revision: null   iteration: null not found."
                + " Please provide valid Part details.\n", report);
        QuerySpec query = new QuerySpec(VariantSpec.class);
        query.appendWhere(new SearchCondition(VariantSpec.class, "master>name", SearchCondition.LIKE, "LS-%"),
                new int[] { 0 });
        QueryResult specs = PersistenceHelper.manager.find(query);
        VariantSpec spec = (VariantSpec) specs.nextElement();
        assertEquals("LS-1 red bike LB-1", spec.getName() + " " + spec.getDescription() + " "
                + ((WTPart) spec.getGenericizable()).getNumber());
        QueryResult selected = DocHelper.service.getSelectedChoices(spec);
        assertTrue(selected.size() == 1 && PersistenceHelper.isEquivalent(red, (Choice) selected.nextElement()));
        assertTrue(!specs.hasMoreElements());
    }

    private static void row(XSSFSheet sheet, int index, String... values) {
        XSSFRow row = sheet.createRow(index);
        for (int i = 0; i < values.length; i++) {
            if (!values[i].isEmpty()) {
                row.createCell(i).setCellValue(values[i]);
            }
        }
    }
}
