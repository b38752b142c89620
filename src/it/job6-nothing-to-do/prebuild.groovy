evaluate(new File(itSources, 'bundle.groovy'))
// current and forced: meta-info.json already holds the root pom's values.
['current', 'forced'].each { name ->
    copyBundle(name)
    edit(name, 'orders-package/src/main/resources/meta-info.json') {
        it.replace('"sales"', '"shop"').replace('"1.0.0"', '"2.0.0"').replace('"DATA_MODEL_VERSION":"1"', '"DATA_MODEL_VERSION":"2"')
    }
}
// skipped: a bundle that could not even be read.
copyBundle('skipped')
edit('skipped', 'orders-package/src/main/resources/use-case/business-process/orders_v_1.0.0.xml') { it.substring(0, 100) }
for (name in ['current', 'skipped']) {
    new File(basedir, "${name}.md5").text = digest(name)
}
