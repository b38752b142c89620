evaluate(new File(itSources, 'bundle.groovy'))
copyBundle('bundle')
edit('bundle', 'orders-bcb/src/main/resources/configs/main/order-bot.in-contract.yaml') {
    it + "        note:\n          \$ref: '#/components/schemas/Missing'\n"
}
