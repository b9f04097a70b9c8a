/*
 * Maps attribute ids to an entry that holds a constructor and the set of elements the attribute is
 * barred from, and answers lookups against that map. initialize fills the map through three
 * register overloads. All three narrow to the set-based form, where AddonHelper resolves the id
 * before it becomes the key. Until initialize has run the map is empty, so get and getSupplier
 * return null, getBannedElements returns an empty set and getEligibleForElement returns an empty
 * list. The public ResourceLocation constants are built separately by id, not through AddonHelper.
 */
package net.melverio.shadow_slave.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.melverio.shadow_slave.attributes.general.AplasiaAttribute;
import net.melverio.shadow_slave.attributes.general.AquaphobiaAttribute;
import net.melverio.shadow_slave.attributes.general.BattleMasterAttribute;
import net.melverio.shadow_slave.attributes.general.ChildOfShadowsAttribute;
import net.melverio.shadow_slave.attributes.general.ClumsyAttribute;
import net.melverio.shadow_slave.attributes.general.CompleteIronBodyAttribute;
import net.melverio.shadow_slave.attributes.general.DragonSkinAttribute;
import net.melverio.shadow_slave.attributes.general.EmberOfDivinityAttribute;
import net.melverio.shadow_slave.attributes.general.FeatherLightAttribute;
import net.melverio.shadow_slave.attributes.general.FlameOfDivinityAttribute;
import net.melverio.shadow_slave.attributes.general.ForgedFortuneAttribute;
import net.melverio.shadow_slave.attributes.general.GamblingAddictAttribute;
import net.melverio.shadow_slave.attributes.general.GreaterIronBodyAttribute;
import net.melverio.shadow_slave.attributes.general.InsomniaAttribute;
import net.melverio.shadow_slave.attributes.general.IronLungsAttribute;
import net.melverio.shadow_slave.attributes.general.LesserIronBodyAttribute;
import net.melverio.shadow_slave.attributes.general.MarkOfDivinityAttribute;
import net.melverio.shadow_slave.attributes.general.MoodyAttribute;
import net.melverio.shadow_slave.attributes.general.RadiantBlessingAttribute;
import net.melverio.shadow_slave.attributes.general.SanguineAttribute;
import net.melverio.shadow_slave.attributes.general.SparkOfDivinityAttribute;
import net.melverio.shadow_slave.attributes.general.SpasmodicAttribute;
import net.melverio.shadow_slave.attributes.general.SureFootedAttribute;
import net.melverio.shadow_slave.attributes.general.VictimAttribute;
import net.melverio.shadow_slave.attributes.general.WeakWillAttribute;
import net.melverio.shadow_slave.helpers.AddonHelper;
import net.minecraft.resources.ResourceLocation;

public class AttributeRegistry {

    /**
     * Keyed by the resolved id; a second register with the same resolved id replaces the entry.
     * HashMap iteration order is unspecified, so eligibility lists come back in no fixed order.
     */
    public static final Map<ResourceLocation, RegisteredAttribute> REGISTERED = new HashMap<>();

    // Attribute name constants
    public static final ResourceLocation MARK_OF_DIVINITY = id("mark_of_divinity");
    /**
     * Each constant is built by id with the fixed namespace that id applies, independent of how
     * register resolves its own ids.
     */
    public static final ResourceLocation CHILD_OF_SHADOWS = id("child_of_shadows");
    public static final ResourceLocation BATTLE_MASTER    = id("battle_master");
    public static final ResourceLocation LESSER_IRON_BODY = id("lesser_iron_body");
    public static final ResourceLocation GREATER_IRON_BODY = id("greater_iron_body");
    public static final ResourceLocation COMPLETE_IRON_BODY = id("complete_iron_body");
    public static final ResourceLocation GAMBLING_ADDICT  = id("gambling_addict");
    public static final ResourceLocation APLASIA          = id("aplasia");
    public static final ResourceLocation AQUAPHOBIA       = id("aquaphobia");
    public static final ResourceLocation CLUMSY           = id("clumsy");
    public static final ResourceLocation FEATHER_LIGHT    = id("feather_light");
    public static final ResourceLocation INSOMNIA         = id("insomnia");
    public static final ResourceLocation MOODY            = id("moody");
    public static final ResourceLocation SPASMODIC        = id("spasmodic");
    public static final ResourceLocation VICTIM           = id("victim");
    public static final ResourceLocation SANGUINE         = id("sanguine");
    public static final ResourceLocation WEAK_WILL        = id("weak_will");
    public static final ResourceLocation SPARK_OF_DIVINITY  = id("spark_of_divinity");
    public static final ResourceLocation EMBER_OF_DIVINITY  = id("ember_of_divinity");
    public static final ResourceLocation FLAME_OF_DIVINITY  = id("flame_of_divinity");
    public static final ResourceLocation DRAGON_SKIN        = id("dragon_skin");
    public static final ResourceLocation RADIANT_BLESSING   = id("radiant_blessing");
    public static final ResourceLocation FORGED_FORTUNE     = id("forged_fortune");
    public static final ResourceLocation SURE_FOOTED        = id("sure_footed");
    public static final ResourceLocation IRON_LUNGS         = id("iron_lungs");

    /**
     * The registrations run every time this is called; a second call rebuilds every entry with the
     * same values and replaces the old ones.
     */
    public static void initialize() {
        // General character attributes; some are banned for a single element
        register("mark_of_divinity",   MarkOfDivinityAttribute::new);
        // Banned for LIGHT only, so getEligibleForElement(Element.LIGHT) leaves child_of_shadows
        // out while every other element gets it.
        register("child_of_shadows",   Element.LIGHT,  ChildOfShadowsAttribute::new);
        register("battle_master",      BattleMasterAttribute::new);
        register("lesser_iron_body",   LesserIronBodyAttribute::new);
        register("greater_iron_body",  GreaterIronBodyAttribute::new);
        register("complete_iron_body", CompleteIronBodyAttribute::new);
        register("gambling_addict",    GamblingAddictAttribute::new);
        register("aplasia",            AplasiaAttribute::new);
        register("aquaphobia",         AquaphobiaAttribute::new);
        register("clumsy",             ClumsyAttribute::new);
        register("feather_light",      FeatherLightAttribute::new);
        register("insomnia",           InsomniaAttribute::new);
        register("moody",              MoodyAttribute::new);
        register("spasmodic",          SpasmodicAttribute::new);
        register("victim",             VictimAttribute::new);
        // Also banned for LIGHT, so a LIGHT eligibility list lacks both child_of_shadows and
        // sanguine.
        register("sanguine",           Element.LIGHT,  SanguineAttribute::new);
        register("weak_will",          WeakWillAttribute::new);
        register("spark_of_divinity",  SparkOfDivinityAttribute::new);
        register("ember_of_divinity",  EmberOfDivinityAttribute::new);
        register("flame_of_divinity",  FlameOfDivinityAttribute::new);
        register("dragon_skin",        DragonSkinAttribute::new);
        // Banned for SHADOW, which makes radiant_blessing the only attribute missing from a SHADOW
        // eligibility list.
        register("radiant_blessing",   Element.SHADOW, RadiantBlessingAttribute::new);
        register("forged_fortune",     ForgedFortuneAttribute::new);
        register("sure_footed",        SureFootedAttribute::new);
        register("iron_lungs",         IronLungsAttribute::new);
    }

    /** Universal attribute — eligible for every element. */
    public static void register(String id, Supplier<? extends AbstractAttribute> constructor) {
        // An empty ban set makes contains false for every element, and that is what makes the
        // attribute universal.
        register(id, Set.of(), constructor);
    }

    /**
     * Single-element ban, without writing {@code Set.of(...)} at every site.
     */
    public static void register(String id, Element banned, Supplier<? extends AbstractAttribute> constructor) {
        // Set.of rejects null, so passing a null element throws NullPointerException instead of
        // registering a universal attribute.
        register(id, Set.of(banned), constructor);
    }

    /**
     * Explicit form accepting any set of banned elements. The id is resolved via AddonHelper.
     */
    public static void register(String id, Set<Element> bannedElements, Supplier<? extends AbstractAttribute> constructor) {
        ResourceLocation resolved = AddonHelper.resolveId(id);
        // There is no duplicate check, so the new entry overwrites any existing one with the same
        // resolved id without warning.
        REGISTERED.put(resolved, new RegisteredAttribute(resolved, bannedElements, constructor));
    }

    /** Creates a fresh instance of the attribute with the given id, or null if unregistered. */
    public static AbstractAttribute get(ResourceLocation id) {
        RegisteredAttribute entry = REGISTERED.get(id);
        // The entry's supplier runs on each call. With the constructor references used in
        // initialize, that creates a new object every time, so callers never share attribute
        // state.
        return entry != null ? entry.createInstance() : null;
    }

    public static Supplier<? extends AbstractAttribute> getSupplier(ResourceLocation id) {
        RegisteredAttribute entry = REGISTERED.get(id);
        // Returns the stored supplier itself, so a caller can make instances later without another
        // map lookup. An unknown id gives null.
        return entry != null ? entry.constructor : null;
    }

    public static Set<Element> getBannedElements(ResourceLocation id) {
        RegisteredAttribute entry = REGISTERED.get(id);
        // An unknown id and a universal attribute both give an empty set, so callers cannot tell
        // them apart from this result.
        return entry != null ? entry.bannedElements : Set.of();
    }

    /**
     * Returns ResourceLocation ids eligible for the given element —
     * everything not banned for that element. Callers should instantiate fresh via {@link #get}.
     */
    public static List<ResourceLocation> getEligibleForElement(Element element) {
        // Builds a new list on each call by scanning every entry. For example, with the
        // registrations in initialize, LIGHT gets every id except child_of_shadows and sanguine.
        List<ResourceLocation> eligible = new ArrayList<>();
        for (RegisteredAttribute entry : REGISTERED.values()) {
            if (!entry.bannedElements.contains(element)) eligible.add(entry.id);
        }
        return eligible;
    }

    /**
     * Always uses the literal namespace shown here, whatever name is passed in; unlike register,
     * this does no AddonHelper resolution.
     */
    public static ResourceLocation id(String name) {
        return new ResourceLocation("dots", name);
    }

    /**
     * Pairs a resolved id with its banned elements and its constructor in final fields; the map
     * holds one entry per id.
     */
    private static class RegisteredAttribute {
        public final ResourceLocation id;
        public final Set<Element> bannedElements;
        public final Supplier<? extends AbstractAttribute> constructor;

        public RegisteredAttribute(ResourceLocation id, Set<Element> bannedElements, Supplier<? extends AbstractAttribute> constructor) {
            this.id = id;
            // A null set is replaced with an empty one, so the contains check in
            // getEligibleForElement never meets null.
            this.bannedElements = bannedElements != null ? bannedElements : Set.of();
            this.constructor = constructor;
        }

        public AbstractAttribute createInstance() {
            return constructor.get();
        }
    }
}
