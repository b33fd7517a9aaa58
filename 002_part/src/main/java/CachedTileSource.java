/**
 * Supplies float tiles from a ValueModel, generating each tile once and caching it by integer grid
 * index. getTile snaps a coordinate to the nearest tile index. On a cache miss it configures the
 * source with this object's offset, scale and detail, then generates the tile at that tile's
 * origin. Constructor errors are logged and swallowed; getTile logs its errors and rethrows them.
 */
public class CachedTileSource
{
    public CachedTileSource(ValueModel src, double tsize, float offset, float scale, int cacheSize) {
        try {
            source=src;
            tileSize=tsize;
            // The cacheSize argument is stored as detail and handed to configure on every cache
            // miss.
            detail=cacheSize;
            this.scale=scale;
            this.offset=offset;

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public float[] getTile(double x, double y) throws Exception {
        try {
            // Rounding picks the nearest grid index: with tileSize 2000, x=2999 gives 1.4995,
            // index 1, origin 2000, while x=3000 gives 1.5, index 2, origin 4000.
            int  ix=(int)Math.round(x/tileSize);
            int  iy=(int)Math.round(y/tileSize);
            double  sx=ix*tileSize;
            double  sy=iy*tileSize;
            float[] tile;

            if (!tiles.contains(ix, iy)) {
                // Configuration is reapplied on each miss, immediately before generate.
                source.configure(offset, scale, detail);
                tile=source.generate(sx, sy);
                tiles.put(tile, ix, iy);
            }
            
            // Hits and freshly made tiles are both read back from the cache, so they take the same
            // return path.
            return tiles.get(ix, iy);

        } catch (Exception e) {
            ErrorLog.log(e);
            throw(e);
        }
    }

    protected double  tileSize=2000;
    protected int     detail=10;
    protected float   scale=4;
    protected float   offset=0;
    protected ValueModel  source;
    protected Cache<float[]>  tiles=new Cache<float[]>();
}
