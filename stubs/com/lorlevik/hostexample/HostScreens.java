// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.hostexample;

import java.io.PrintStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lorlevik.wpcfg.deliverables.DeliverableDefinition;
import com.lorlevik.wpcfg.deliverables.MakerData;
import com.lorlevik.wpcfg.deliverables.MakerOption;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.fc.EnumeratedType;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.generic.GenericType;
import wt.iba.value.DefaultAttributeContainer;
import wt.iba.value.litevalue.AbstractValueView;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerHelper;
import wt.inf.library.WTLibrary;
import wt.org.OrganizationServicesHelper;
import wt.org.WTGroup;
import wt.org.WTUser;
import wt.part.PartUsesOccurrence;
import wt.part.Quantity;
import wt.part.WTPart;
import wt.part.WTPartUsageLink;
import wt.pdmlink.PDMLinkProduct;
import wt.session.SessionHelper;
import wt.type.TypedUtility;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * What the host's own screens make, as host example commands; each prints the new object's
 * reference (OR:&lt;class&gt;:&lt;id&gt;), and {@code run} runs a program in the host example's JVM.
 */
final class HostScreens {

    private HostScreens() {
    }

    /** Runs the command of the words; false when it is none of these. */
    static boolean run(List<String> words) throws Exception {
        if ("run".equals(words.get(0))) {
            run(words.get(1), words.subList(2, words.size()).toArray(new String[0]));
            return true;
        }
        Map<String, List<String>> p = new LinkedHashMap<>();
        for (String pair : words.subList("find".equals(words.get(0)) ? 2 : 1, words.size())) {
            int eq = pair.indexOf('=');
            p.computeIfAbsent(eq < 0 ? pair : pair.substring(0, eq), k -> new ArrayList<>()).add(eq < 0 ? "" : pair.substring(eq + 1));
        }
        Object made;
        switch (words.get(0)) {
            case "product":
                made = PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct(one(p, "name")));
                break;
            case "library":
                made = PersistenceHelper.manager.store(WTLibrary.newWTLibrary(one(p, "name")));
                break;
            case "part":
                made = part(p);
                break;
            case "deliverable":
                // a deliverable definition the specs of the configurable part can request; option=<id>:<name> its maker's options
                List<MakerOption> options = new ArrayList<>();
                for (String o : p.getOrDefault("option", new ArrayList<>())) {
                    options.add(new MakerOption(Long.parseLong(o.substring(0, o.indexOf(':'))), o.substring(o.indexOf(':') + 1)));
                }
                made = PersistenceHelper.manager.store(DeliverableDefinition.newDeliverableDefinition(one(p, "name"), new MakerData(one(p, "name"),
                        option(p, "tag"), options.toArray(new MakerOption[0])), ((WTPart) object(one(p, "oid"))).getMaster()));
                break;
            case "usage":
                WTPartUsageLink usage = WTPartUsageLink.newWTPartUsageLink((WTPart) object(one(p, "oid")),
                        ((WTPart) object(one(p, "child"))).getMaster());
                if (p.containsKey("quantity")) {
                    usage.setQuantity(Quantity.newQuantity(Double.parseDouble(one(p, "quantity"))));
                }
                made = PersistenceHelper.manager.store(usage);
                break;
            case "occurrence":
                PartUsesOccurrence occurrence = PartUsesOccurrence.newPartUsesOccurrence((WTPartUsageLink) object(one(p, "oid")));
                occurrence.setName(option(p, "name"));
                made = PersistenceHelper.manager.store(occurrence);
                break;
            case "user":
                WTUser user = OrganizationServicesHelper.manager.getUser(one(p, "name"));
                WTGroup admins = WTContainerHelper.service.getExchangeContainer().getAdministrators();
                if ("true".equals(option(p, "siteAdmin"))) {
                    admins.addMember(user);
                } else if ("false".equals(option(p, "siteAdmin"))) {
                    admins.removeMember(user);
                }
                if ("true".equals(option(p, "signIn"))) {
                    SessionHelper.manager.setPrincipal(user);
                }
                made = user;
                break;
            case "group":
                WTGroup group = OrganizationServicesHelper.manager.createGroup(one(p, "name"));
                for (String member : p.getOrDefault("member", new ArrayList<>())) {
                    group.addMember(OrganizationServicesHelper.manager.getPrincipal(member));
                }
                made = group;
                break;
            case "checkout":
                made = WorkInProgressHelper.service.checkout((Workable) object(one(p, "oid")),
                        WorkInProgressHelper.service.getCheckoutFolder(), option(p, "note")).getWorkingCopy();
                break;
            case "checkin":
                made = WorkInProgressHelper.service.checkin((Workable) object(one(p, "oid")), option(p, "note"));
                break;
            case "undocheckout":
                made = WorkInProgressHelper.service.undoCheckout((Workable) object(one(p, "oid")));
                break;
            case "deny":
                // on an object (oid=) or on the objects of a type (type=), a permission or all of them
                String on = p.containsKey("oid") ? one(p, "oid") : one(p, "type");
                AccessPermission permission = p.containsKey("permission") ? (AccessPermission) value(AccessPermission.READ, one(p, "permission")) : null;
                AccessControlHelper.manager.addDenyRule(OrganizationServicesHelper.manager.getPrincipal(one(p, "principal")),
                        p.containsKey("oid") ? object(on) : on, permission);
                made = "denied " + (permission == null ? "all" : permission) + " on " + on + " to " + one(p, "principal");
                break;
            case "set":
                for (Map.Entry<String, List<String>> setting : p.entrySet()) {
                    System.setProperty(setting.getKey(), setting.getValue().get(0));
                }
                made = "set " + String.join(", ", p.keySet());
                break;
            case "find":
                // the host's search: the objects of the class whose attributes have the values, one a line
                Class<?> type = Class.forName(words.get(1));
                wt.query.QuerySpec query = new wt.query.QuerySpec(type);
                for (Map.Entry<String, List<String>> pair : p.entrySet()) {
                    if (!query.isWhereEmpty()) {
                        query.appendAnd();
                    }
                    query.appendWhere(new wt.query.SearchCondition(type, pair.getKey(), "=", pair.getValue().get(0)), new int[] { 0 });
                }
                List<String> found = new ArrayList<>();
                for (wt.fc.QueryResult r = PersistenceHelper.manager.find(query); r.hasMoreElements();) {
                    found.add("OR:" + PersistenceHelper.getObjectIdentifier((Persistable) r.nextElement()).getStringValue());
                }
                made = String.join("\n", found);
                break;
            case "type":
                made = TypedUtility.getTypeDefinitionReference(one(p, "name")).getTypename();
                break;
            default:
                return false;
        }
        System.out.println(made instanceof Persistable
                ? "OR:" + PersistenceHelper.getObjectIdentifier((Persistable) made).getStringValue() : made);
        return true;
    }

    /**
     * A part of the number and name in the container {@code ContainerOid}, of the generic type
     * {@code genericType} (standard, dynamic or variant), an end item when {@code endItem=true}; any
     * other pair is a soft attribute value (the classification among them).
     */
    private static Persistable part(Map<String, List<String>> p) throws Exception {
        WTPart part = WTPart.newWTPart(one(p, "number"), one(p, "name"));
        if (p.containsKey("ContainerOid")) {
            part.setContainer((WTContainer) object(one(p, "ContainerOid")));
        }
        if (p.containsKey("genericType")) {
            part.setGenericType((GenericType) value(GenericType.STANDARD, one(p, "genericType")));
        }
        part.getMaster().setEndItem("true".equals(option(p, "endItem")));
        DefaultAttributeContainer attributes = new DefaultAttributeContainer();
        for (Map.Entry<String, List<String>> pair : p.entrySet()) {
            if (!List.of("number", "name", "ContainerOid", "genericType", "endItem").contains(pair.getKey())) {
                attributes.addAttributeValue(new AbstractValueView(pair.getKey(), pair.getValue().get(0)));
            }
        }
        part.setAttributeContainer(attributes);
        return PersistenceHelper.manager.store(part);
    }

    /**
     * Runs the program's main here, in a thread of its own; its error output is printed with the
     * rest. A System.exit ends the program there (its thread waits for good) and not the host example.
     */
    private static void run(String program, String[] args) throws Exception {
        java.lang.reflect.Method main = Class.forName(program).getMethod("main", String[].class);
        java.util.concurrent.CompletableFuture<String> end = new java.util.concurrent.CompletableFuture<>();
        SecurityManager manager = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                end.complete("exit " + status);
                while (true) {
                    java.util.concurrent.locks.LockSupport.park();
                }
            }
        });
        PrintStream err = System.err;
        System.setErr(System.out);
        Thread thread = new Thread(() -> {
            try {
                main.invoke(null, (Object) args);
                end.complete(null);
            } catch (Throwable e) {
                end.completeExceptionally(e);
            }
        }, program);
        thread.setDaemon(true);
        try {
            thread.start();
            String exit = end.get();
            if (exit != null) {
                System.out.println(exit);
            }
        } catch (java.util.concurrent.ExecutionException e) {
            throw (Exception) e.getCause();
        } finally {
            System.setErr(err);
            System.setSecurityManager(manager);
        }
    }

    private static String one(Map<String, List<String>> p, String name) {
        if (!p.containsKey(name)) {
            throw new IllegalArgumentException("missing " + name + "=");
        }
        return p.get(name).get(0);
    }

    private static String option(Map<String, List<String>> p, String name) {
        return p.containsKey(name) ? p.get(name).get(0) : null;
    }

    private static Persistable object(String reference) throws Exception {
        return new ReferenceFactory().getReference(reference).getObject();
    }

    /** The value of the set of the type whose internal value is the text (in any case). */
    private static EnumeratedType value(EnumeratedType any, String text) {
        for (EnumeratedType value : any.getValueSet()) {
            if (value.toString().equalsIgnoreCase(text)) {
                return value;
            }
        }
        throw new IllegalArgumentException("not one of " + java.util.Arrays.toString(any.getValueSet()) + ": " + text);
    }
}
