// Job 4: Liquibase migrations take the new use-case code (shop) and data-model version (2); the
// second run parses the saved changelogs again; the third leaves them alone.
evaluate(new File(itSources, 'bundle.groovy'))
File migrations = new File(resources('bundle'), 'datastore/migrations')

String orders = new File(migrations, 'versioned/orders.changelog.xml').text
assert orders.contains('xsi:schemaLocation="http://www.liquibase.org/xml/ns/dbchangelog ../xsd/dbchangelog-4.9.xsd"')
def changeSets = xml(orders).changeSet
assert changeSets*.@id*.text() == ['shop_v2_create_orders', 'shop_v2_index_orders', 'fill_orders']
assert changeSets[0].createTable.@tableName == 'uc_shop_orders_v2'
assert changeSets[0].createTable.column[1].constraints.@foreignKeyName == 'fk_shop_orders_customer_v2'
assert changeSets[1].createIndex.@indexName == 'idx_shop_orders_v2'
assert changeSets[1].addUniqueConstraint.@constraintName == 'uq_shop_orders_v2'
assert changeSets[2].sql.text() == 'insert into uc_shop_orders_v2 (id) values (1)'

String customers = new File(migrations, 'versioned/customers.changelog.yaml').text
assert customers.contains('id: shop_v2_create_customers')
assert customers =~ /(?s)preConditions:\n\s*- onError: HALT\n.*- onFail: MARK_RAN\n\s*- not:\n\s*- tableExists:\n\s*tableName: uc_shop_customers_v2\n/
assert new File(migrations, 'install.changelog.xml').text == new File(itSources, 'bundle/orders-package/src/main/resources/datastore/migrations/install.changelog.xml').text

['versioned/orders.changelog.xml', 'versioned/customers.changelog.yaml'].each {
    assert new File(resources('same-model'), "datastore/migrations/$it").text ==
            new File(itSources, "bundle/orders-package/src/main/resources/datastore/migrations/$it").text
}
assert new File(resources('same-model'), 'datastore/orders_v_2_0_0.csv').isFile()
