package com.lorlevik.windchill.option.datautilities;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.lorlevik.core.components.descriptor.DataUtility;
import com.lorlevik.core.components.descriptor.DataUtilityHelper;
import com.lorlevik.core.components.rendering.AbstractGuiComponent;
import com.lorlevik.core.components.rendering.GuiComponent;
import com.lorlevik.core.components.rendering.RenderingContext;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.hostexample.HostExample;
import com.lorlevik.jca.mvc.components.JcaColumnConfig;
import com.lorlevik.jca.mvc.components.JcaTableConfig;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import wt.util.WTException;

/**
 * One table column as the host example renders it: the data utility that the host's lookup finds
 * for the column (its dataUtilityId, else its id), given the rows once, then asked for each row.
 */
final class Column {

    private final NmCommandBean bean;
    private final JcaColumnConfig config;

    /** A column in view mode; {@code id} may read {@code id@dataUtilityId}. */
    Column(String id, NmCommandBean bean) {
        this(id, ComponentMode.VIEW, bean);
    }

    Column(String id, ComponentMode mode, NmCommandBean bean) {
        String[] parts = id.split("@", 2);
        this.bean = bean;
        this.config = new JcaColumnConfig(parts[0]);
        if (parts.length == 2) {
            config.setDataUtilityId(parts[1]);
        }
        config.setComponentMode(mode);
    }

    /** The column's context in a table of the rows. */
    private HostExample.Context context(Object... rows) {
        return new HostExample.Context(bean, new JcaTableConfig("table"), config, Arrays.asList(rows));
    }

    /** The data utility the host's lookup finds for the column, given the rows. */
    private DataUtility utility(HostExample.Context context, Object... rows) throws WTException {
        DataUtility utility = DataUtilityHelper.getDataUtility(context.getDescriptor());
        utility.setModelData(config.getId(), Arrays.asList(rows), context);
        return utility;
    }

    /** The text of each row's value (null for none). */
    List<String> render(Object... rows) throws Exception {
        HostExample.Context context = context(rows);
        DataUtility utility = utility(context, rows);
        List<String> texts = new ArrayList<>();
        for (int row = 0; row < rows.length; row++) {
            context.setCurrentRow(row);
            context.setModelObject(rows[row]);
            texts.add(text(utility.getDataValue(config.getId(), rows[row], context)));
        }
        return texts;
    }

    /** A value as the page shows it: a component as it draws (after its form field name), else its text. */
    private String text(Object value) throws Exception {
        if (!(value instanceof GuiComponent)) {
            return value == null ? null : value.toString();
        }
        StringWriter out = new StringWriter();
        ((GuiComponent) value).draw(new PrintWriter(out), new RenderingContext(bean.getLocale()));
        String name = value instanceof AbstractGuiComponent ? ((AbstractGuiComponent) value).getName() : null;
        return name == null || out.toString().contains(name) ? out.toString() : name + "=" + out;
    }

    /** The column's label, asked after the rows are given, as the host example does. */
    String label(Object... rows) throws WTException {
        HostExample.Context context = context(rows);
        return utility(context, rows).getLabel(config.getId(), context);
    }
}
