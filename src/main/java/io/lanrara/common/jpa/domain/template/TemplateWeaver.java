/*
 * Rewrites the bytecode of the platform's classes at start-up, before they are loaded, so that
 * template interfaces can carry persistent state. weave records the class loader once. A Run then
 * scans every class file under io/lanrara and parses its header, and it plans which State fields
 * each template adds to its topmost implementing class. The changed bytes are defined through a
 * lookup into the class's own package, superclasses first. The parsed headers and subtype answers
 * are cached in the Run and are dropped with it.
 */
package io.lanrara.common.jpa.domain.template;

import io.lanrara.common.jpa.domain.template.presentation.HasAudit;
import io.lanrara.common.jpa.domain.template.presentation.HasExternalId;
import io.lanrara.common.jpa.domain.template.presentation.HasId;
import io.lanrara.common.jpa.domain.template.presentation.HasImageAsset;
import io.lanrara.common.jpa.domain.template.presentation.HasNickname;
import io.lanrara.common.jpa.domain.template.presentation.HasUUID;
import io.lanrara.common.jpa.domain.template.presentation.HasViewableTenantAlias;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.asm.AnnotationVisitor;
import org.springframework.asm.ClassReader;
import org.springframework.asm.ClassVisitor;
import org.springframework.asm.ClassWriter;
import org.springframework.asm.FieldVisitor;
import org.springframework.asm.Opcodes;
import org.springframework.asm.SpringAsmInfo;
import org.springframework.boot.ConfigurableBootstrapContext;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringApplicationRunListener;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.util.ClassUtils;

/**
 * Adds the state of the template interfaces to the classes implementing them.
 * <p>
 * A template interface ({@link SoftDelete}, {@link SiteAware}, {@link HasAudit} ...) declares the fields it needs,
 * with their mapping annotations, in its nested {@code State} class. Before any class of the platform
 * ({@value #BASE_PACKAGE}) is loaded, the weaver copies these fields into the topmost class implementing the
 * template (unless the class declares a field of that name itself), so that the entity manager maps them and the
 * template's default methods find them ({@link TemplateFields}). For entities it also names the id column after
 * the table when the id has no column ({@code T_CUSTOMER} -> {@code CUSTOMER_ID}), and turns the delete of a
 * {@link SoftDelete} entity into setting {@value SoftDelete#ARCHIVED_COLUMN}.
 * <p>
 * It runs as the first step of every Spring application start (registered in {@code META-INF/spring.factories});
 * code that uses the classes before or without a Spring application calls {@link #weave()} first.
 * A class already loaded cannot be changed any more: that is logged as an error.
 */
public class TemplateWeaver implements SpringApplicationRunListener {

    private static final Logger log = LoggerFactory.getLogger(TemplateWeaver.class);

    /**
     * Both the scan pattern and the filter in info derive from this, so only classes in this
     * package tree are read or woven.
     */
    public static final String BASE_PACKAGE = "io.lanrara";

    /**
     * The order matters: plan walks this list, and a field name taken by an earlier template is
     * not added again. ContentOnly, listed before Contents, contributes content, and Contents then
     * adds title. Every entry must declare a nested State class, or stateOf fails.
     */
    static final List<Class<?>> TEMPLATES = List.of(
            Auditable.class, SoftDelete.class, SiteAware.class, Hidden.class, ExternalId.class, FromDevice.class,
            AssetMapping.class, Attribute.class, AvailableDatetime.class, ContentOnly.class, Contents.class,
            HasId.class, HasUUID.class, HasAudit.class, HasExternalId.class, HasViewableTenantAlias.class,
            HasImageAsset.class, HasNickname.class);

    /**
     * Weak keys let a discarded class loader, and its entry, be garbage-collected.
     */
    private static final Set<ClassLoader> WOVEN = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    /**
     * Spring Boot creates run listeners through this two-argument constructor; neither argument is
     * needed here.
     */
    public TemplateWeaver(SpringApplication application, String[] args) {
    }

    @Override
    public void starting(ConfigurableBootstrapContext bootstrapContext) {
        // starting is the earliest callback of an application run, made before the context and its
        // beans exist.
        weave();
    }

    /**
     * Weaves the platform classes of the default class loader; does nothing when that was done.
     */
    public static void weave() {
        weave(ClassUtils.getDefaultClassLoader());
    }

    public static synchronized void weave(ClassLoader loader) {
        // The loader is recorded before the run, so a repeat call returns at once, even after a
        // run that threw.
        if (!WOVEN.add(loader)) {
            return;
        }
        try {
            new Run(loader).run();
        } catch (IOException e) {
            // An unreadable class file aborts the caller instead of leaving some classes unwoven.
            throw new IllegalStateException("Cannot read the classes to weave", e);
        }
    }

    /**
     * Turns a binary name into the internal form that ASM and resource paths use: a.b.C$State ->
     * a/b/C$State.
     */
    private static String internal(Class<?> type) {
        return type.getName().replace('.', '/');
    }

    private static final class ClassInfo {
        String name;
        int access;
        String superName;
        String[] interfaces = new String[0];
        boolean entity;
        boolean sqlDelete;
        String table;
        String idField;
        boolean idHasColumn;
        String idColumn;
        final Set<String> fields = new LinkedHashSet<>();
        byte[] bytes;
    }

    private static final class Run {

        private final ClassLoader loader;
        /**
         * Maps an internal name to its parsed header. A null value records a platform name with no
         * class file, so info does not look it up again.
         */
        private final Map<String, ClassInfo> infos = new HashMap<>();
        /**
         * Memo for isA, keyed as "sub>super".
         */
        private final Map<String, Boolean> assignable = new HashMap<>();

        Run(ClassLoader loader) {
            this.loader = loader;
        }

        void run() throws IOException {
            List<ClassInfo> candidates = new ArrayList<>();
            Map<String, List<String>> packages = new HashMap<>();
            Map<String, Map<Class<?>, List<String>>> plans = new HashMap<>();

            PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver(loader);
            // classpath*: searches every root of the loader, jars included, for class files below
            // the base package.
            String pattern = "classpath*:" + BASE_PACKAGE.replace('.', '/') + "/**/*.class";
            for (Resource resource : resolver.getResources(pattern)) {
                ClassInfo info;
                try (InputStream in = resource.getInputStream()) {
                    info = parse(in.readAllBytes());
                }
                // A class found on more than one root keeps the first copy read.
                if (info == null || infos.containsKey(info.name)) {
                    continue;
                }
                infos.put(info.name, info);
                packages.computeIfAbsent(packageOf(info.name), key -> new ArrayList<>()).add(info.name);
            }

            // Iterates over a copy because plan calls info, which may add headers to infos during
            // the loop.
            for (ClassInfo info : new ArrayList<>(infos.values())) {
                // Interfaces and annotations are never woven, which also leaves the templates
                // themselves unchanged.
                if ((info.access & (Opcodes.ACC_INTERFACE | Opcodes.ACC_ANNOTATION)) != 0) {
                    continue;
                }
                Map<Class<?>, List<String>> plan = plan(info);
                // A class becomes a candidate as soon as one template applies, even when every
                // State field already exists, because transform may still add the id column or the
                // soft delete.
                if (!plan.isEmpty()) {
                    plans.put(info.name, plan);
                    candidates.add(info);
                }
            }
            if (candidates.isEmpty()) {
                return;
            }

            // Classes with the fewest platform superclasses go first. Defining a subclass loads
            // its superclass, which must already be the woven version, or it would stay fixed in
            // its unwoven form.
            candidates.sort(Comparator.comparingInt(this::depth));
            Map<String, MethodHandles.Lookup> lookups = new HashMap<>();
            int woven = 0;
            for (ClassInfo info : candidates) {
                String pkg = packageOf(info.name);
                // One lookup per package, since defineClass places the new class in the package
                // and loader of the lookup class. computeIfAbsent stores no null, so a package
                // that fails is retried for each of its classes.
                MethodHandles.Lookup lookup = lookups.computeIfAbsent(pkg, key -> lookup(key, packages.get(key), plans.keySet()));
                if (lookup == null) {
                    log.error("Cannot weave {}: no other class of its package to define it through", info.name);
                    continue;
                }
                try {
                    // Throws a LinkageError when, for instance, the loader already holds a class
                    // of that name.
                    lookup.defineClass(transform(info, plans.get(info.name)));
                    woven++;
                } catch (LinkageError e) {
                    log.error("Cannot weave {}: it was loaded before the weaver ran ({})", info.name.replace('/', '.'), e.getMessage());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            log.debug("Wove the template fields into {} classes", woven);
        }

        /** the template fields to add to the class, by template */
        private Map<Class<?>, List<String>> plan(ClassInfo info) throws IOException {
            // Ordered by TEMPLATES, which sets the order in which the field groups are appended.
            Map<Class<?>, List<String>> plan = new LinkedHashMap<>();
            Set<String> present = new LinkedHashSet<>();
            // Collects the field names of the class and of its platform superclasses; the walk
            // ends at the first class outside the platform, whose fields are not seen.
            for (ClassInfo current = info; current != null; current = current.superName == null ? null : info(current.superName)) {
                present.addAll(current.fields);
            }
            for (Class<?> template : TEMPLATES) {
                String name = internal(template);
                // Only the topmost class implementing the template gets its fields. For Customer
                // extends Base, with both being SoftDelete, only Base qualifies, because
                // Customer's superclass already is one.
                if (!isA(info.name, name) || isA(info.superName, name)) {
                    continue;
                }
                List<String> fields = new ArrayList<>();
                for (java.lang.reflect.Field field : stateOf(template).getDeclaredFields()) {
                    // add fails for a name that the hierarchy or an earlier template already has,
                    // so a class declaring its own active field gets only archived from
                    // SoftDelete.
                    if (present.add(field.getName())) {
                        fields.add(field.getName());
                    }
                }
                // An empty list still marks the template, and transform checks that mark for
                // SoftDelete.
                plan.put(template, fields);
            }
            return plan;
        }

        private byte[] transform(ClassInfo info, Map<Class<?>, List<String>> plan) throws IOException {
            // The table name comes from @Table, or else from the class's simple internal name,
            // e.g. io/lanrara/shop/Order -> Order.
            final String table = StringUtils.defaultIfBlank(info.table, info.name.substring(info.name.lastIndexOf('/') + 1));
            final boolean audited = info.entity && isA(info.name, internal(Auditable.class));
            // The id field is given a column only for audited entities whose id has no @Column;
            // otherwise no field is changed.
            final String columnFor = audited && info.idField != null && !info.idHasColumn ? info.idField : null;
            // T_CUSTOMER gives CUSTOMER_ID, and an Order with no table name gives Order_ID.
            // Outside that case the id column is the @Column name or, when the annotation names
            // none, the field name.
            final String idColumn = columnFor != null ? StringUtils.removeStart(table, "T_") + "_ID"
                    : StringUtils.defaultIfBlank(info.idColumn, info.idField);
            // The archive statement goes only to an entity that is topmost for SoftDelete, has an
            // id and has no @SQLDelete of its own, e.g. update T_CUSTOMER set IS_ARCHIVED = true
            // where CUSTOMER_ID = ?.
            final String sqlDelete = info.entity && !info.sqlDelete && info.idField != null && plan.containsKey(SoftDelete.class)
                    ? "update " + table + " set " + SoftDelete.ARCHIVED_COLUMN + " = true where "
                    + idColumn + " = ?"
                    : null;

            ClassReader reader = new ClassReader(info.bytes);
            // Handing the reader to the writer lets unchanged methods be copied as they are. Flags
            // 0 recompute no frames or stack sizes, which is enough because no code is altered.
            ClassWriter writer = new ClassWriter(reader, 0);
            reader.accept(new ClassVisitor(SpringAsmInfo.ASM_VERSION, writer) {
                @Override
                public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
                    FieldVisitor visitor = super.visitField(access, name, descriptor, signature, value);
                    // The annotation is added to the existing field's visitor with runtime
                    // visibility, so the entity manager reads it by reflection.
                    if (name.equals(columnFor)) {
                        AnnotationVisitor column = visitor.visitAnnotation("Ljakarta/persistence/Column;", true);
                        column.visit("name", idColumn);
                        column.visitEnd();
                    }
                    return visitor;
                }

                @Override
                public void visitEnd() {
                    // The class-level annotation and the copied fields are added just before the
                    // class ends, after all original members.
                    if (sqlDelete != null) {
                        AnnotationVisitor delete = super.visitAnnotation("Lorg/hibernate/annotations/SQLDelete;", true);
                        delete.visit("sql", sqlDelete);
                        delete.visitEnd();
                    }
                    for (Map.Entry<Class<?>, List<String>> entry : plan.entrySet()) {
                        // The copies go to the writer directly and bypass this visitor, so a
                        // copied field never receives the id column.
                        copyFields(entry.getKey(), entry.getValue(), writer);
                    }
                    super.visitEnd();
                }
            }, 0);
            return writer.toByteArray();
        }

        private void copyFields(Class<?> template, List<String> names, ClassVisitor target) {
            // Reads the State class file through the loader rather than through reflection,
            // because its annotations must be copied as bytecode.
            try (InputStream in = loader.getResourceAsStream(internal(stateOf(template)) + ".class")) {
                new ClassReader(in).accept(new ClassVisitor(SpringAsmInfo.ASM_VERSION) {
                    @Override
                    public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
                        // Each chosen field is redeclared protected with its own descriptor and
                        // generic signature. The writer's field visitor then receives the field's
                        // annotations from the reader, so @Column and the search mappings travel
                        // with it. Returning null drops the other fields.
                        return names.contains(name)
                                ? target.visitField(Opcodes.ACC_PROTECTED, name, descriptor, signature, null)
                                : null;
                    }
                }, ClassReader.SKIP_CODE);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read the state of " + template.getName(), e);
            }
        }

        /**
         * Reflection here loads only the template and its nested classes, and plan never selects
         * those, since they are interfaces or State holders that implement nothing.
         */
        private static Class<?> stateOf(Class<?> template) {
            for (Class<?> nested : template.getDeclaredClasses()) {
                if (nested.getSimpleName().equals("State")) {
                    return nested;
                }
            }
            throw new IllegalStateException(template.getName() + " declares no State");
        }

        /** a lookup into the package, through a class of it that is not woven and loads no woven class */
        private MethodHandles.Lookup lookup(String pkg, List<String> classes, Set<String> woven) {
            for (String name : classes) {
                // package-info is not a usable class. A woven class cannot serve as the anchor,
                // because loading it would fix its unwoven form.
                if (woven.contains(name) || name.endsWith("package-info")) {
                    continue;
                }
                boolean safe = true;
                try {
                    // Loading a class loads its superclasses too, so each platform superclass is
                    // checked as well.
                    for (ClassInfo current = info(name); current != null && safe; current = current.superName == null ? null : info(current.superName)) {
                        safe = !woven.contains(current.name);
                    }
                    if (safe) {
                        // false skips static initialisers, but the class is still loaded.
                        Class<?> anchor = Class.forName(name.replace('/', '.'), false, loader);
                        // A private lookup in the anchor carries the package access that
                        // defineClass requires.
                        return MethodHandles.privateLookupIn(anchor, MethodHandles.lookup());
                    }
                } catch (IOException | ClassNotFoundException | IllegalAccessException | LinkageError e) {
                    log.debug("Cannot use {} to define classes of {}: {}", name, pkg, e.getMessage());
                }
            }
            return null;
        }

        private int depth(ClassInfo info) {
            int depth = 0;
            try {
                // Counts platform superclasses: a class directly under Object has depth 0, and one
                // extending a platform base class has depth 1.
                for (ClassInfo current = info(info.superName); current != null; current = current.superName == null ? null : info(current.superName)) {
                    depth++;
                }
            } catch (IOException e) {
                // depth only orders the definitions
            }
            return depth;
        }

        private boolean isA(String name, String type) throws IOException {
            if (name == null) {
                return false;
            }
            if (name.equals(type)) {
                return true;
            }
            String key = name + ">" + type;
            Boolean known = assignable.get(key);
            if (known != null) {
                return known;
            }
            boolean result = false;
            // The search follows the superclass and all interfaces, each recursively, and stops at
            // classes outside the platform, for which info gives null.
            ClassInfo info = info(name);
            if (info != null) {
                result = isA(info.superName, type);
                for (String face : info.interfaces) {
                    result = result || isA(face, type);
                }
            }
            // Both true and false answers are memoised.
            assignable.put(key, result);
            return result;
        }

        /** the class of the platform with that internal name, or null for another class */
        private ClassInfo info(String name) throws IOException {
            // A name outside io/lanrara/ gives null without touching the loader, which also ends
            // every superclass walk at the platform boundary.
            if (name == null || !name.startsWith(BASE_PACKAGE.replace('.', '/') + "/")) {
                return null;
            }
            if (!infos.containsKey(name)) {
                try (InputStream in = loader.getResourceAsStream(name + ".class")) {
                    // A missing resource is cached as null, so later calls skip the loader.
                    infos.put(name, in == null ? null : parse(in.readAllBytes()));
                }
            }
            return infos.get(name);
        }

        /**
         * io/lanrara/a/B -> io/lanrara/a; a name without a slash is in the default package, "".
         */
        private static String packageOf(String name) {
            int index = name.lastIndexOf('/');
            return index < 0 ? "" : name.substring(0, index);
        }

        /**
         * Reads only the header, the annotations and the field declarations; the skip flags leave
         * out code, debug data and frames, which none of the gathered facts need.
         */
        private static ClassInfo parse(byte[] bytes) {
            ClassInfo info = new ClassInfo();
            info.bytes = bytes;
            new ClassReader(bytes).accept(new ClassVisitor(SpringAsmInfo.ASM_VERSION) {
                @Override
                public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                    info.name = name;
                    info.access = access;
                    info.superName = superName;
                    info.interfaces = interfaces == null ? new String[0] : interfaces;
                }

                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    // Only these annotation descriptors matter here. An @Table without a name
                    // leaves table null, so transform falls back to the class name.
                    if (descriptor.equals("Ljakarta/persistence/Entity;")) {
                        info.entity = true;
                    } else if (descriptor.equals("Lorg/hibernate/annotations/SQLDelete;")) {
                        info.sqlDelete = true;
                    } else if (descriptor.equals("Ljakarta/persistence/Table;")) {
                        return new AnnotationVisitor(SpringAsmInfo.ASM_VERSION) {
                            @Override
                            public void visit(String name, Object value) {
                                if (name.equals("name")) {
                                    info.table = (String) value;
                                }
                            }
                        };
                    }
                    return null;
                }

                @Override
                public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
                    // Static fields are ignored so that they do not hide a template field of the
                    // same name; TemplateFields skips statics as well.
                    if ((access & Opcodes.ACC_STATIC) != 0) {
                        return null;
                    }
                    info.fields.add(name);
                    return new FieldVisitor(SpringAsmInfo.ASM_VERSION) {
                        private boolean id;
                        private boolean column;
                        private String columnName;

                        @Override
                        public AnnotationVisitor visitAnnotation(String annotation, boolean visible) {
                            if (annotation.equals("Ljakarta/persistence/Id;")) {
                                id = true;
                            } else if (annotation.equals("Ljakarta/persistence/Column;")) {
                                column = true;
                                return new AnnotationVisitor(SpringAsmInfo.ASM_VERSION) {
                                    @Override
                                    public void visit(String attribute, Object value) {
                                        if (attribute.equals("name")) {
                                            columnName = (String) value;
                                        }
                                    }
                                };
                            }
                            return null;
                        }

                        @Override
                        public void visitEnd() {
                            // Recorded in visitEnd because @Id and @Column may come in either
                            // order; with several @Id fields, the last one wins.
                            if (id) {
                                info.idField = name;
                                info.idHasColumn = column;
                                info.idColumn = columnName;
                            }
                        }
                    };
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            return info;
        }
    }
}
