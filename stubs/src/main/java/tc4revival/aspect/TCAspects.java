// Stand-in for Thaumcraft's TCAspects: only what this mod calls.
package tc4revival.aspect;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;

public final class TCAspects {
    // tag, colour, components: the six primals first, each compound after its components.
    private static final String[] TABLE = {"aer ffff7e", "terra 56c000", "ignis ff5a01", "aqua 3cd4fc", "ordo d5d4ec",
        "perditio 404040", "vacuos 888888 aer perditio", "lux fff663 aer ignis", "tempestas ffffff aer aqua",
        "motus cdccf4 aer ordo", "gelum e1ffff ignis perditio", "vitreus 80ffff terra ordo", "victus de0005 aqua terra",
        "venenum 89f000 aqua perditio", "potentia c0ffff ordo ignis", "permutatio 578357 motus aqua",
        "metallum b5b5cd terra vitreus", "mortuus 887788 victus perditio", "volatus e7e7d7 aer motus",
        "tenebrae 222222 vacuos lux", "spiritus ebebfb victus mortuus", "sano ff2f34 victus ordo",
        "iter e0585b motus terra", "alienis 805080 vacuos tenebrae", "praecantatio 9700c0 vacuos potentia",
        "auram ffc0ff praecantatio aer", "vitium 800080 praecantatio perditio", "limus 01f800 victus aqua",
        "herba 01ac00 victus terra", "arbor 876531 aer herba", "bestia 9f6409 motus victus",
        "corpus ee478d mortuus bestia", "exanimis 3a4000 motus mortuus", "cognitio ffc2b3 terra spiritus",
        "sensus 0fd9ff aer spiritus", "humanus ffd7c0 bestia cognitio", "messis e1b371 herba humanus",
        "perfodio dcd2d8 humanus terra", "instrumentum 4040ee humanus ordo", "meto eead82 messis instrumentum",
        "telum c05050 instrumentum ignis", "tutamen 00c0c0 instrumentum terra", "fames 9a0305 victus vacuos",
        "lucrum e6be44 humanus fames", "fabrico 809d80 humanus instrumentum", "pannus eaeac2 instrumentum bestia",
        "machina 8080a0 motus instrumentum", "vinculum 9a8080 motus perditio"};
    private static final TCAspects CATALOG = new TCAspects();
    private final Map<String, Aspect> byTag = new LinkedHashMap<>();

    private TCAspects() {
        for (String row : TABLE) {
            String[] cells = row.split(" ");
            List<Aspect> parts = new ArrayList<>();
            for (int i = 2; i < cells.length; i++) parts.add(byTag.get(cells[i]));
            byTag.put(cells[0], new Aspect(cells[0], Integer.parseInt(cells[1], 16), List.copyOf(parts)));
        }
    }

    public static TCAspects catalog() { return CATALOG; }
    public Optional<Aspect> find(String tag) { return Optional.ofNullable(tag == null ? null : byTag.get(tag.startsWith("thaumcraft:") ? tag.substring(11) : tag)); }
    public Aspect require(String tag) { return find(tag).orElseThrow(() -> new NoSuchElementException("Unknown aspect " + tag)); }
    public List<Aspect> all() { return List.copyOf(byTag.values()); }
    public List<Aspect> primals() { return all().stream().filter(Aspect::isPrimal).toList(); }
}
